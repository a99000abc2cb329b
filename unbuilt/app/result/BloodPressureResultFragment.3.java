// Lines of app/result/BloodPressureResultFragment.java waiting for the result page's verdict,
// badges, classification table and buttons (issue 7), with their imports and fields, moved here
// as they were.
import app.bluetooth.health.MeasurementStatus;
import app.jnc.JncClassifier;
import app.jnc.UsBloodPressureClassifier;
import app.model.BloodPressureClassifier;
import java.util.Locale;
    public final boolean isUs;
    public JncClassifier classifier;
    public BloodPressureClassifier usClassifier;
    public final ResultClickListener normalDialogListener;
    public final ResultClickListener warningDialogListener;
    public final ResultClickListener errorDialogListener;
    public final ResultClickListener infoDialogListener;
    public final ResultClickListener cautionDialogListener;
    public final ResultClickListener tableListener;
    public final ResultClickListener nicknameListener;
    public final ResultClickListener chartListener;
        // Only the default locale's country decides US mode, and it is fixed when the fragment is
        // constructed.
        this.isUs = Locale.getDefault().getCountry().contains("US");
        this.normalDialogListener = new ResultClickListener(this, 0);
        this.warningDialogListener = new ResultClickListener(this, 1);
        this.errorDialogListener = new ResultClickListener(this, 2);
        this.infoDialogListener = new ResultClickListener(this, 3);
        this.cautionDialogListener = new ResultClickListener(this, 4);
        this.tableListener = new ResultClickListener(this, 5);
        this.nicknameListener = new ResultClickListener(this, 6);
        this.chartListener = new ResultClickListener(this, 7);
        this.rootView.findViewById(R.id.btn_bloodPressureNickname).setOnClickListener(this.nicknameListener);
        this.rootView.findViewById(R.id.tableButton).setOnClickListener(this.tableListener);
                ImageView verdictImage = (ImageView) this.rootView.findViewById(R.id.imageView_verdict);

                if (this.isUs) {
                    // The classifier argument is the reverse of the unit code: mmHg (0) gives 1
                    // and kPa gives 0; the JNC branch uses the same inversion.
                    if (unit == 0) {
                        this.usClassifier = new UsBloodPressureClassifier(1);
                    } else {
                        this.usClassifier = new UsBloodPressureClassifier(0);
                    }

                    // Sentinel 2047 values are passed to the US classifier as they are; verdicts
                    // outside 1 to 5 show the blank circle.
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

                    int verdict;
                    // Mode 0 is kPa. A sentinel in either value gives verdict 0, which leaves the
                    // verdict image unchanged.
                    switch (this.classifier.mode) {
                        case 0: {
                            // kPa thresholds
                            if (high != 2047.0F && low != 2047.0F) {
                                double highValue = high;
                                double lowValue = low;
                                // Either value at the high threshold decides verdict 1 first, e.g.
                                // 150/70 mmHg → 1 because systolic ≥ 140.
                                if (highValue >= 18.6 || lowValue >= 11.9) {
                                    verdict = 1;
                                } else if (highValue < 18.6 && highValue >= 16.0 || lowValue < 11.9 && lowValue >= 10.6) {
                                    verdict = 2;
                                } else if (highValue < 16.0 && lowValue < 10.6) {
                                    verdict = 3;
                                } else {
                                    verdict = 0;
                                }
                                break;
                            }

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

                                // mmHg values between the bands, such as 139.5, match no band and
                                // give verdict 0, because the checks use 139 and 89 as inclusive
                                // upper bounds.
                                if (high <= 139.0F && high >= 120.0F || low <= 89.0F && low >= 80.0F) {
                                    verdict = 2;
                                    break;
                                }

                                if (high < 120.0F && low < 80.0F) {
                                    verdict = 3;
                                    break;
                                }
                            }

                            verdict = 0;
                            break;
                        }
                    }

                    if (verdict == 1) {
                        verdictImage.setImageResource(R.drawable.circle_caution);
                    } else if (verdict == 2) {
                        verdictImage.setImageResource(R.drawable.circle_sick);
                    } else if (verdict == 3) {
                        verdictImage.setImageResource(R.drawable.circle_healthy);
                    }
                }

                MeasurementStatus status = reading.status;
                if (status != null) {
                    int bPRange = status.rangeStatus;
                    // The range badge appears only for device type 2 with its settings enabled;
                    // range 0 opens caution type 3, and any other value opens type 4.
                    if (((MainActivity) this.getActivity()).getDeviceType() == 2 && ((MainActivity) this.getActivity()).getDeviceSettings().enabled) {
                        this.rootView.findViewById(R.id.result_binding).setVisibility(View.VISIBLE);
                        if (bPRange == 0) {
                            this.rootView.findViewById(R.id.result_binding).setOnClickListener(this.normalDialogListener);
                            ((ImageView) this.rootView.findViewById(R.id.iv_result_binding)).setImageResource(R.drawable.ic_caution);
                        } else {
                            this.rootView.findViewById(R.id.result_binding).setOnClickListener(this.warningDialogListener);
                            ((ImageView) this.rootView.findViewById(R.id.iv_result_binding)).setImageResource(R.drawable.ic_caution_mon);
                        }
                    }

                    // Each flag shows its badge only when it equals exactly 1.
                    if (status.errorFlag == 1) {
                        this.rootView.findViewById(R.id.result_error).setVisibility(View.VISIBLE);
                        this.rootView.findViewById(R.id.btn_result_error).setOnClickListener(this.errorDialogListener);
                    }

                    if (status.informationFlag == 1) {
                        this.rootView.findViewById(R.id.result_information).setVisibility(View.VISIBLE);
                        this.rootView.findViewById(R.id.btn_result_information).setOnClickListener(this.infoDialogListener);
                    }

                    if (status.cautionFlag == 1) {
                        this.rootView.findViewById(R.id.result_caution).setVisibility(View.VISIBLE);
                        this.rootView.findViewById(R.id.btn_result_caution).setOnClickListener(this.cautionDialogListener);
                    }
                }
        this.rootView.findViewById(R.id.imageView_verdict).setOnClickListener(this.chartListener);
