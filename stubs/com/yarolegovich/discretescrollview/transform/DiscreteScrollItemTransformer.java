// Replacement for discrete-scrollview's DiscreteScrollItemTransformer: changes an item by its position,
// its distance from the centre in item widths (0 = centred, negative = to the left).
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {

    void transformItem(View item, float position);
}
