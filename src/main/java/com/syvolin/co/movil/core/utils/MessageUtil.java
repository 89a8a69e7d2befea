package com.syvolin.co.movil.core.utils;

import androidx.core.content.ContextCompat;

import com.lanlalor.framework.activities.BaseActivity;
import com.lanlalor.framework.alert.Alerter;

/**
 * Metodo para mostrar todos los mensajes que han sido personalizados
 */
public class MessageUtil {

    /**
     * The activity this instance shows its messages on.
     */
    private BaseActivity context;

    /**
     * Metodo principal para crear una instancia
     *
     * @param act contexto
     * @return MessageUtil
     */
    public static MessageUtil with(BaseActivity act) {
        MessageUtil util = new MessageUtil();
        util.context = act;
        return util;
    }

    public MessageUtil() {

    }

    /**
     * Metodo mostrar un mensaje por defecto
     *
     * @param title
     * @param textValue
     * @param colorValue
     */
    public void show(int title, int textValue, int colorValue) {
        // title and textValue are string resource ids; colorValue is passed straight to the alert
        // as its background color.
        Alerter.create(context).setTitle(context.getString(title)).setText(context.getString(textValue)).setBackgroundColor(colorValue).show();
    }

    public void show(String title, String textValue, int colorValue) {
        Alerter.create(context).setTitle(title).setText(textValue).setBackgroundColor(colorValue).show();
    }

    /**
     * Metodo mostrar un mensaje con icono
     *
     * @param title
     * @param textValue
     * @param colorValue
     * @param idImage
     */
    public void show(int title, int textValue, int colorValue, int idImage) {
        // Same as the plain variant, with the background filter turned off and idImage loaded as a
        // drawable resource for the icon.
        Alerter.create(context)
                .setTitle(context.getString(title))
                .setText(context.getString(textValue))
                .setBackgroundColor(colorValue)
                .setFilter(false, 0)
                .setIcon(ContextCompat.getDrawable(context, idImage))
                .show();
    }

    public void show(String title, String textValue, int colorValue, int idImage) {
        Alerter.create(context)
                .setTitle(title)
                .setText(textValue)
                .setBackgroundColor(colorValue)
                .setFilter(false, 0)
                .setIcon(ContextCompat.getDrawable(context, idImage))
                .show();
    }
}
