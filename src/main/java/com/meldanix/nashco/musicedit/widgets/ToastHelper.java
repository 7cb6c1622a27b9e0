package com.meldanix.nashco.musicedit.widgets;

import android.widget.Toast;

import com.meldanix.nashco.musicedit.tools.AppContext;

/**
 * Shows short toasts on the application context; callers are on the UI thread.
 */
public class ToastHelper {

    private static ToastHelper instance;

    public static synchronized ToastHelper getInstance() {
        if (instance == null) {
            instance = new ToastHelper();
        }
        return instance;
    }

    public void show(int resId) {
        Toast.makeText(AppContext.getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public void show(String text) {
        Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
