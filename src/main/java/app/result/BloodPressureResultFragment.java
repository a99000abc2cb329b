/*
 * Shows one blood pressure reading taken from the fragment arguments: its date and time, systolic
 * and diastolic values in mmHg or kPa, pulse, a verdict image and status rows whose buttons
 * explain each flag. The verdict comes from the US classifier when the default locale's country is
 * US, and otherwise from the threshold table in onActivityCreated, which stores a JncClassifier
 * for the table dialog to use later. Every click goes through a ResultClickListener built in the
 * constructor with a fixed action code. rootView is set in onCreateView and must exist before
 * onActivityCreated reads any view. After the reading is laid out, a DeviceError still held by
 * MainActivity opens a modal dialog whose OK button clears that error through
 * ResultDialogClickListener kind 0.
 */
package app.result;

import app.base.BaseFragment;

import app.ble.callback.ActionReceiver;

import app.bluetooth.health.BloodPressureReading;
import app.bluetooth.health.MeasurementStatus;
import app.bluetooth.health.PulseRate;
import app.bluetooth.health.Timestamp;

import app.jnc.JncClassifier;
import app.jnc.UsBloodPressureClassifier;

import app.model.BloodPressureClassifier;
import app.error.DeviceError;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

import jp.co.midetix.cooldevicelibrary.R;
import jp.co.midetix.cooldevicelibrary.app.activity.MainActivity;

public class BloodPressureResultFragment extends BaseFragment {
    public static final int DEFAULT_STATE = 0;
    /**
     * Fixed once at construction from the default locale, so a locale change while the fragment
     * exists does not switch the classifier or the table dialog; any country string containing
     * "US" counts.
     */
    public final boolean isUs;
    public View rootView;
    /**
     * Assigned only in the non-US branch when a reading is present; ResultClickListener action 7
     * passes it to the table dialog, so it stays null there if no reading was shown.
     */
    public JncClassifier classifier;
    public BloodPressureClassifier usClassifier;

    /**
     * Each listener differs only in its action code; ResultClickListener.onClick maps codes 0 to 4
     * to information dialog types 3, 4, 2, 0 and 1, code 5 to the stop message, 6 to the nickname
     * message and 7 to the table dialog.
     */
    public final ResultClickListener normalDialogListener;
    public final ResultClickListener warningDialogListener;
    public final ResultClickListener errorDialogListener;
    public final ResultClickListener infoDialogListener;
    public final ResultClickListener cautionDialogListener;
    public final ResultClickListener tableListener;
    public final ResultClickListener nicknameListener;
    public final ResultClickListener chartListener;
    public final ActionReceiver receiver;

    public BloodPressureResultFragment() {
        super();
        this.isUs = Locale.getDefault().getCountry().contains("US");
        this.normalDialogListener = new ResultClickListener(this, 0);
        this.warningDialogListener = new ResultClickListener(this, 1);
        this.errorDialogListener = new ResultClickListener(this, 2);
        this.infoDialogListener = new ResultClickListener(this, 3);
        this.cautionDialogListener = new ResultClickListener(this, 4);
        this.tableListener = new ResultClickListener(this, 5);
        this.nicknameListener = new ResultClickListener(this, 6);
        this.chartListener = new ResultClickListener(this, 7);
        // Registered in onResume and unregistered in onPause, so it only receives while the
        // fragment is resumed.
        this.receiver = new ActionReceiver(6, this);
    }

    @Override
    public final String getFragmentTag() {
        return "c";
    }

    /**
     * Status 0, 1 and 2 each hide the result_binding row and pick one message string; any other
     * status throws before a dialog is built, for example status 5 gives "Unknown Error Status:
     * 5".
     */
    public final void showErrorDialog(DeviceError error) {
        int what = error.status;
        // The starting text is used only by the default branch; every handled status replaces it.
        String msg = "Unknown Error Status: ";
        switch (what) {
            case 0: {
                this.rootView.findViewById(R.id.result_binding).setVisibility(View.INVISIBLE);
                msg = this.getString(R.string.error_unknown);
                break;
            }

            case 1: {
                this.rootView.findViewById(R.id.result_binding).setVisibility(View.INVISIBLE);
                msg = this.getString(R.string.error_with_setting);
                break;
            }

            case 2: {
                this.rootView.findViewById(R.id.result_binding).setVisibility(View.INVISIBLE);
                msg = this.getString(R.string.error_restart);
                break;
            }

            default: {
                throw new IllegalArgumentException(msg + what);
            }
        }

        // The dialog cannot be dismissed with back or an outside touch, so the only exit is OK,
        // which clears MainActivity.deviceError so the next onActivityCreated does not show it
        // again.
        new AlertDialog.Builder(new ContextThemeWrapper(this.getActivity(), R.style.AppCompatAlertDialogStyle))
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new ResultDialogClickListener(0, this))
                .create()
                .show();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so rootView is already inflated here.
        super.onActivityCreated(savedInstanceState);
        TextView titleText = this.rootView.findViewById(R.id.header_title);
        titleText.setText(this.getResources().getString(R.string.title_bloodpressure_result));
        this.rootView.findViewById(R.id.btn_bloodPressureNickname).setOnClickListener(this.nicknameListener);
        this.rootView.findViewById(R.id.tableButton).setOnClickListener(this.tableListener);
        Bundle args = this.getArguments();
        // With no arguments or no reading, none of the value views are filled, but the chart
        // listener and the pending error check below still run.
        if (args != null) {
            BloodPressureReading reading = (BloodPressureReading) args.getSerializable("jp.co.midetix.cooldevicelibrary.state.StateMachine.KEY_BlOOD_PRESSURE");
            if (reading != null) {
                TextView dateText = this.rootView.findViewById(R.id.textView_date);
                TextView highText = this.rootView.findViewById(R.id.textView_bloodPressureHigh);
                TextView lowText = this.rootView.findViewById(R.id.textView_bloodPressureLow);
                TextView pulseText = this.rootView.findViewById(R.id.textView_pulseRate);
                TextView highUnitText = this.rootView.findViewById(R.id.textView_unitBloodPressureHigh);
                TextView lowUnitText = this.rootView.findViewById(R.id.textView_unitBloodPressureLow);
                ImageView verdictImage = this.rootView.findViewById(R.id.imageView_verdict);

                Timestamp timestamp = reading.timestamp;
                // A null timestamp leaves the date text as the layout sets it.
                if (timestamp != null) {
                    Calendar calendar = Calendar.getInstance();
                    // clear() resets every field, including milliseconds, so nothing from the
                    // current time leaks into the built date.
                    calendar.clear();
                    // The reading's month is 1-based while Calendar's is 0-based, so month 3
                    // becomes 2, which is March.
                    calendar.set(timestamp.year, timestamp.month - 1, timestamp.day, timestamp.hour, timestamp.minute, timestamp.second);
                    // Both formats follow the device's locale and its 12 or 24 hour setting.
                    DateFormat dateFormat = android.text.format.DateFormat.getLongDateFormat(this.getActivity());
                    DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(this.getActivity());
                    dateText.setText(dateFormat.format(calendar.getTime()) + " " + timeFormat.format(calendar.getTime()));
                }

                byte unit = reading.unit;
                String unitText;
                NumberFormat format;
                // Unit 0 is shown as whole mmHg with "##0", so 128.0 prints "128"; any other unit
                // is shown as kPa with one decimal, so 17.06 prints "17.1".
                if (unit == 0) {
                    unitText = this.getResources().getString(R.string.Unit_mmHg);
                    format = new DecimalFormat("##0");
                } else {
                    unitText = this.getResources().getString(R.string.Unit_kPa);
                    format = new DecimalFormat("0.0");
                }

                // 2047 marks a value outside the measurable range
                float high = reading.systolic;
                // The check is exact float equality, so only that value shows the out-of-range
                // text; both values share the unit label picked above.
                if (high == 2047.0F) {
                    highText.setText(R.string.outOfBand);
                } else {
                    highText.setText(format.format(high));
                }

                highUnitText.setText(unitText);
                float low = reading.diastolic;
                if (low == 2047.0F) {
                    lowText.setText(R.string.outOfBand);
                } else {
                    lowText.setText(format.format(low));
                }

                lowUnitText.setText(unitText);
                PulseRate pulseRate = reading.pulse;
                // A null pulse leaves the pulse text as the layout sets it.
                if (pulseRate != null) {
                    float pulse = pulseRate.value;
                    // Pulse has two out-of-range markers, 2047 and -2048, and both show the same
                    // text.
                    if (pulse == 2047.0F) {
                        pulseText.setText(R.string.outOfBand);
                    } else if (pulse == -2048.0F) {
                        pulseText.setText(R.string.outOfBand);
                    } else {
                        // The cast truncates rather than rounds, so 72.9 shows "72".
                        pulseText.setText(String.valueOf((int) pulse));
                    }
                }

                // Unit 0 becomes constructor argument 1 and any other unit becomes 0, in both this
                // branch and the JncClassifier branch below.
                if (this.isUs) {
                    if (unit == 0) {
                        this.usClassifier = new UsBloodPressureClassifier(1);
                    } else {
                        this.usClassifier = new UsBloodPressureClassifier(0);
                    }

                    // The raw high and low are passed even when one holds the 2047 marker; codes 1
                    // to 5 choose an image and every other code, including 0, shows the blank
                    // circle.
                    byte verdict = this.usClassifier.classify(high, low);
                    switch (verdict) {
                        case 1: {
                            verdictImage.setImageResource(R.drawable.uscircle_normal);
                            break;
                        }

                        case 2: {
                            verdictImage.setImageResource(R.drawable.uscircle_prehype);
                            break;
                        }

                        case 3: {
                            verdictImage.setImageResource(R.drawable.uscircle_hype1);
                            break;
                        }

                        case 4: {
                            verdictImage.setImageResource(R.drawable.uscircle_hype2);
                            break;
                        }

                        case 5: {
                            verdictImage.setImageResource(R.drawable.uscircle_hype3);
                            break;
                        }

                        default: {
                            verdictImage.setImageResource(R.drawable.uscircle_blank);
                        }
                    }
                } else {
                    if (unit == 0) {
                        this.classifier = new JncClassifier(1);
                    } else {
                        this.classifier = new JncClassifier(0);
                    }

                    // Verdict 1 means either value is at or above the top threshold, 2 means
                    // either value is in the middle band, 3 means both are below it, and 0 means a
                    // value carried the 2047 marker. The higher band wins because it is tested
                    // first: in mmHg, 135 over 92 gives 1, since 92 is at least 90.
                    int verdict;
                    // The thresholds are chosen by the classifier's mode field, not by the unit
                    // directly.
                    switch (this.classifier.mode) {
                        case 0: {
                            // kPa thresholds
                            if (high != 2047.0F && low != 2047.0F) {
                                double highValue = high;
                                double lowValue = low;
                                // Worked kPa example: 17.0 over 10.0 fails the first test and
                                // passes the second, since 17.0 lies in [16.0, 18.6), so the
                                // verdict is 2.
                                if (highValue >= 18.6 || lowValue >= 11.9) {
                                    verdict = 1;
                                } else if (highValue < 18.6 && highValue >= 16.0 || lowValue < 11.9 && lowValue >= 10.6) {
                                    verdict = 2;
                                } else if (highValue < 16.0 && lowValue < 10.6) {
                                    verdict = 3;
                                } else {
                                    // Reached only when a value is NaN, because every comparison
                                    // with NaN is false.
                                    verdict = 0;
                                }
                                break;
                            }

                            // Either value at the 2047 marker gives verdict 0.
                            verdict = 0;
                            break;
                        }
                        default: {
                            // mmHg thresholds
                            if (high != 2047.0F && low != 2047.0F) {
                                if (high >= 140.0F || low >= 90.0F) {
                                    verdict = 1;
                                    break;
                                }

                                // Each band ends where the next begins, so a value such as 139.5
                                // falls in this one.
                                if (high < 140.0F && high >= 120.0F || low < 90.0F && low >= 80.0F) {
                                    verdict = 2;
                                    break;
                                }

                                if (high < 120.0F && low < 80.0F) {
                                    verdict = 3;
                                    break;
                                }
                            }

                            // Reached for the 2047 marker or for a NaN value.
                            verdict = 0;
                            break;
                        }
                    }

                    // Verdict 0 sets no image, so the view keeps the layout's image here, whereas
                    // the US branch sets the blank circle.
                    if (verdict == 1) {
                        verdictImage.setImageResource(R.drawable.circle_caution);
                    } else if (verdict == 2) {
                        verdictImage.setImageResource(R.drawable.circle_sick);
                    } else if (verdict == 3) {
                        verdictImage.setImageResource(R.drawable.circle_healthy);
                    }
                }

                MeasurementStatus status = reading.status;
                // A null status leaves every flag row as the layout sets it.
                if (status != null) {
                    int range = status.pulseRangeFlag;
                    // The binding row is shown only for device type 2 with its settings enabled. A
                    // pulseRangeFlag of 0 opens the caution dialog with the plain caution icon,
                    // and any other value opens the second caution dialog with the other icon.
                    if (((MainActivity) this.getActivity()).getDeviceType() == 2 && ((MainActivity) this.getActivity()).getDeviceSettings().enabled) {
                        this.rootView.findViewById(R.id.result_binding).setVisibility(View.VISIBLE);
                        if (range == 0) {
                            this.rootView.findViewById(R.id.result_binding).setOnClickListener(this.normalDialogListener);
                            ((ImageView) this.rootView.findViewById(R.id.iv_result_binding)).setImageResource(R.drawable.ic_caution);
                        } else {
                            this.rootView.findViewById(R.id.result_binding).setOnClickListener(this.warningDialogListener);
                            ((ImageView) this.rootView.findViewById(R.id.iv_result_binding)).setImageResource(R.drawable.ic_caution_mon);
                        }
                    }

                    // Each flag row is revealed only when its flag is exactly 1; other values
                    // leave the row's visibility as the layout sets it.
                    if (status.irregularPulse == 1) {
                        this.rootView.findViewById(R.id.result_error).setVisibility(View.VISIBLE);
                        this.rootView.findViewById(R.id.btn_result_error).setOnClickListener(this.errorDialogListener);
                    }

                    if (status.bodyMovement == 1) {
                        this.rootView.findViewById(R.id.result_information).setVisibility(View.VISIBLE);
                        this.rootView.findViewById(R.id.btn_result_information).setOnClickListener(this.infoDialogListener);
                    }

                    if (status.cuffFit == 1) {
                        this.rootView.findViewById(R.id.result_caution).setVisibility(View.VISIBLE);
                        this.rootView.findViewById(R.id.btn_result_caution).setOnClickListener(this.cautionDialogListener);
                    }
                }
            }
        }

        // Wired even when no reading was shown, so the table dialog can open with a null
        // classifier.
        this.rootView.findViewById(R.id.imageView_verdict).setOnClickListener(this.chartListener);
        // The error check comes after the reading is laid out, so showErrorDialog hides
        // result_binding even if it was made visible above.
        if (this.getActivity() != null) {
            DeviceError deviceError = ((MainActivity) this.getActivity()).deviceError;
            if (deviceError != null) {
                this.showErrorDialog(deviceError);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        this.rootView = inflater.inflate(R.layout.fragment_result_bloodpressure, container, false);
        return this.rootView;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with the register call in onResume.
        this.getActivity().unregisterReceiver(this.receiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        register(this.receiver);
    }
}
