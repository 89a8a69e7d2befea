/*
 * Checks that CastAdapter drops the image of a recycled row when the holder is rebound from an
 * actor with a profile path to one without.
 */
package com.syvolin.co.movil.rules

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.FrameLayout
import com.squareup.picasso.PicassoProvider
import com.syvolin.co.movil.core.adapters.CastAdapter
import com.syvolin.co.movil.core.models.themoviedb.Cast
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CastAdapterTest {
    @Test
    fun aRecycledRowWithoutProfileDropsThePreviousAvatar() {
        // Registers Picasso's provider, which holds the context that Picasso's default instance is
        // built from.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = CastAdapter(activity, listOf(Cast().apply { name = "Lucía"; profilePath = "/lucia.jpg" }, Cast().apply { name = "Tomás" }))
        val holder = adapter.onCreateViewHolder(FrameLayout(activity), 0)
        adapter.onBindViewHolder(holder, 0)
        val previous = ColorDrawable(Color.RED) // the first actor's image has come
        holder.avatar.setImageDrawable(previous)
        adapter.onBindViewHolder(holder, 1)
        // Passes if binding row 1 replaced or cleared the drawable that row 0 left behind.
        assertNotSame(previous, holder.avatar.drawable)
    }
}
