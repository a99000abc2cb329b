/*
 * Acts as a DialogInterface click callback that carries a selected index chosen when it is built.
 * Its onClick returns at once for every button or list item, so the listener adds no behavior of
 * its own. The private handler methods have empty bodies and are not called from onClick.
 */
package jp.co.midetix.cooldevicelibrary.app.activity;

import android.content.DialogInterface;

public final class OptionClickListener implements DialogInterface.OnClickListener {
    /**
     * Fixed at construction and public, so code holding this listener can read which option it was
     * created for.
     */
    public final int selectedIndex;

    public OptionClickListener(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * The which argument is ignored, so positive, negative, neutral and list-index clicks all
     * behave the same.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // no action on click
    }

    private final void onConfirmReset(DialogInterface dialog, int which) {}

    private final void onDiscardChanges(DialogInterface dialog, int which) {}

    private final void onAcknowledge(DialogInterface dialog, int which) {}

    private final void onCloseReport(DialogInterface dialog, int which) {}

    private final void onRetryConnect(DialogInterface dialog, int which) {}

    private final void onOpenSettings(DialogInterface dialog, int which) {}

    private final void onCancelPrompt(DialogInterface dialog, int which) {}

    private final void onSkipStep(DialogInterface dialog, int which) {}

    private final void onAcceptTerms(DialogInterface dialog, int which) {}

    private final void onResumeMeasurement(DialogInterface dialog, int which) {}

    private final void onDeclineTerms(DialogInterface dialog, int which) {}

    private final void onRemoveDevice(DialogInterface dialog, int which) {}

    private final void onSwitchUnit(DialogInterface dialog, int which) {}

    private final void onCloseDialog(DialogInterface dialog, int which) {}

    }
