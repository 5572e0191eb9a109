/*
 * Lets the user view and change the pairing of four numbered channels on a device passed in the
 * launching intent. onCreate asks the device for all pair states, and onRetGetNvsAllPairStatus
 * stores that array and redraws the four bars from it. Tapping a paired channel asks for
 * confirmation, removes the pairing, then reloads all states two seconds later. Tapping an
 * unpaired one fetches a pairing string, shows it as a QR code, and starts a background thread
 * that polls the states every two seconds until that channel's value changes or the dialog goes
 * away. onDestroy closes the dialog, interrupts the poller and resets the three command sessions.
 */
package com.lanlafen.device.settings;

import app.util.CommonUtils;
import app.device.DeviceInfo;

import app.util2.AppUtils;
import app.util2.DialogHelper;
import app.util2.QrCodeHelper;
import app.util2.ToastHelper;
import dialog.LoadingDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.widget.JBar;
import com.x.srihome.R;

public class NvsChannelSetActivity extends BaseActivity
{
	/**
	 * Bars for channels 1 to 4; each maps to index 0 to 3 of states and to the channel number sent
	 * in device commands.
	 */
	JBar bar_channel1;
	JBar bar_channel2;
	JBar bar_channel3;
	JBar bar_channel4;
	
    /**
     * Separate command objects for status reads, unpairing and QR strings; each one's session is
     * reset in onDestroy.
     */
    DeviceCommands channelInfoGetter  = new DeviceCommands();
	DeviceCommands unpairChannelGetter = new DeviceCommands();
    DeviceCommands wifiNetGetter = new DeviceCommands();
    
    /**
     * Progress dialog shown while a QR string or unpair request is pending; the unpair callback
     * dismisses it and sets it to null, while the QR callback only dismisses it.
     */
    LoadingDialog  mDialog;
    /**
     * Volatile because the polling thread reads it to decide when to stop, while the main thread
     * replaces it for each new QR dialog and sets it to null once pairing is detected.
     */
    volatile LoadingDialog mScanDialog;
    
    DeviceInfo mDevice;

    /**
     * Last reported pair state per channel, where 1 means paired; it stays null until the first
     * status reply arrives.
     */
    int[] states = null;
	int[] lightModes = null;
	
	String[] macs = null;
	
	/**
	 * Channel index whose state the poller watches, taken from the channel echoed in the QR reply.
	 */
	int checkChannelID = 0;
	
	/**
	 * True while a poll request has been posted but not yet answered, so the loop never queues a
	 * second request on top of a pending one.
	 */
	volatile boolean checkStatus = false;
	
	/**
	 * Background thread running checkStatusRunnable; a new one replaces it, after the previous one
	 * has ended, each time a QR dialog is shown.
	 */
	Thread mCheckStatusThread = null;
	
	/**
	 * Handles every full status reply: from onCreate, after an unpair, and when the poller sees a
	 * change. It keeps the array as the new baseline for onClick and the poller, clears all four
	 * loading spinners, and for each of indices 0 to 3 shows text p with an arrow when the value
	 * is 1, or text q without an arrow for any other value.
	 */
	private void onRetGetNvsAllPairStatus(String devid, final int retcode, int[] states) {
		this.states = states;
		bar_channel1.setLoading(false);
		bar_channel2.setLoading(false);
		bar_channel3.setLoading(false);
		bar_channel4.setLoading(false);
		
		// For example, a reply of {1,0,0,1} marks channels 1 and 4 as paired with arrows, and
		// channels 2 and 3 as unpaired without them.
		if (states[0] == 1) {
			bar_channel1.setDetailText(R.string.p);
			bar_channel1.setArrowShown(true);
		} else {
			bar_channel1.setDetailText(R.string.q);
			bar_channel1.setArrowShown(false);
		}
		
		if (states[1] == 1) {
			bar_channel2.setDetailText(R.string.p);
			bar_channel2.setArrowShown(true);
		} else {
			bar_channel2.setDetailText(R.string.q);
			bar_channel2.setArrowShown(false);
		}
		
		if (states[2] == 1) {
			bar_channel3.setDetailText(R.string.p);
			bar_channel3.setArrowShown(true);
		} else {
			bar_channel3.setDetailText(R.string.q);
			bar_channel3.setArrowShown(false);
		}
		
		if (states[3] == 1) {
			bar_channel4.setDetailText(R.string.p);
			bar_channel4.setArrowShown(true);
		} else {
			bar_channel4.setDetailText(R.string.q);
			bar_channel4.setArrowShown(false);
		}
	}

    /**
     * Requests the pairing string for the zero-based channel. On retcode 0 it shows the string as
     * a QR code and starts polling. On retcode 2 it shows a toast, returns 2 as the activity
     * result and closes the screen. Any other code only dismisses the progress dialog.
     */
    private void showQRCode(int channel) {
        mDialog = DialogHelper.createLoadingDialog(mContext);

        wifiNetGetter.getNvsPairQrString(mDevice.getDeviceId(), mDevice.getDevicePassword(), channel, new DeviceCommands.PairQrListener() {
            @Override
            public void onResponse(String devid, int retcode, int channel, String pairString) {
                mDialog.dismiss();

                if (retcode == 0) {
                    Bitmap logo;
                    logo = BitmapFactory.decodeResource(getResources(), R.drawable.Y);
                    // Encodes the pairing string into a 600-pixel QR bitmap with the drawable Y as
                    // its logo.
                    Bitmap qrbmp = QrCodeHelper.createQrCode(pairString, 600, logo);

                    // Uses the channel echoed in the reply, so the poller watches the same index
                    // that was requested.
                    checkChannelID = channel;

                    // The new dialog is assigned here, before the old poller is joined below, so
                    // that poller's dialog == mScanDialog check already fails and its loop can
                    // end.
                    mScanDialog = new LoadingDialog.Builder(mContext).defaultStyle().title(R.string.Z2).customView(R.layout.H0, true).positiveText(R.string.M).showListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {

                            // Runs once the dialog is shown and laid out, so the decor view width
                            // is known, then makes the QR view square at that width less 35 dp.
                            // For example, with a width of 1000 px and 35 dp converting to 105 px,
                            // the image becomes 895 by 895.
                            Window window = mScanDialog.getWindow();

                            if (window != null) {
                                // Get the width of the dialog window

                                View rootView = window.getDecorView().getRootView();

                                int dialogWidth = rootView.getWidth();
                                Log.d("DialogWidth", "Width: " + dialogWidth);

                                View qr_Layout = (ImageView) mScanDialog.getCustomView()
                                        .findViewById(R.id.n4);
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) qr_Layout.getLayoutParams();

                                params.width = dialogWidth - CommonUtils.dpToPx(mContext, 35);
                                params.height = dialogWidth - CommonUtils.dpToPx(mContext, 35);
                                qr_Layout.setLayoutParams(params);
                            }

                        }
                    }).callback(new LoadingDialog.DialogListener() {

                        @Override
                        public void onNegative(LoadingDialog dialog) {
                        }

                        @Override
                        public void onNeutral(LoadingDialog dialog) {
                        }

                        @Override
                        public void onPositive(LoadingDialog dialog) {
                        }

                    }).build();

                    mScanDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });


                    mScanDialog.show();

                    // The bitmap is set only after show(), through the dialog's custom view; the
                    // F8 text view in that layout is hidden.
                    ImageView qr_image = (ImageView) mScanDialog.getCustomView().findViewById(R.id.n4);
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getResources().getDisplayMetrics();

                    qr_image.setImageBitmap(qrbmp);
                    TextView uid_view = (TextView) mScanDialog.getCustomView().findViewById(R.id.F8);
                    uid_view.setVisibility(View.GONE);

                    // join runs on the callback's thread and returns once the earlier loop sees
                    // its own dialog no longer showing; the interrupt cuts its sleep short.
                    if (mCheckStatusThread != null) {
                        mCheckStatusThread.interrupt();
                        try {
                            mCheckStatusThread.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // A fresh Thread is made each time because a Java thread cannot be started
                    // twice; its runnable captures the dialog assigned above.
                    mCheckStatusThread = new Thread(checkStatusRunnable);

                    mCheckStatusThread.start();
                } else if (retcode == 2) {
                    // Only retcode 2 ends the screen, passing 2 back through setResult; other
                    // non-zero codes fall through with just the progress dialog dismissed.
                    ToastHelper.showShortToast(mContext, R.string.o1);

                    setResult(retcode);
                    finish();
                }
            }
        });
    }

    /**
     * Polling loop for the shown QR dialog. It captures the dialog at start and runs only while
     * that same object is still the current mScanDialog and still showing. A newer dialog, a null
     * set after a detected change, or a dismissal therefore ends it. Each pass posts at most one
     * status request to the main thread, then sleeps two seconds.
     */
    private Runnable checkStatusRunnable = new Runnable() {
        @Override
        public void run() {
            // Keep checking the status until the dialog is dismissed
            final LoadingDialog dialog = mScanDialog;

            while (dialog != null && dialog == mScanDialog && dialog.isShowing())
            {
                // Skipped while the previous request is still unanswered; if replies take longer
                // than two seconds, passes just sleep and recheck.
                if (!checkStatus) {
                    checkStatus = true;
                    // Post a task on the main thread to check all statuses
                    postMain(new Runnable() {
                        @Override
                        public void run() {
                            // Issued from the main thread through postMain, using the device id
                            // and password read from the intent.
                            channelInfoGetter.getNvsAllPairStatus(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.IntArrayListener() {
                                @Override
                                public void onIntArray(String devid, int retcode, int[] newstates) {
                                    // Compares only the watched channel with the stored baseline.
                                    // For example, after tapping bar 3, checkChannelID is 2. While
                                    // replies keep states[2] at 0 nothing happens; the first reply
                                    // with 1 there shows the toast, redraws the bars, stores the
                                    // new baseline and closes the dialog.
                                    if (newstates[checkChannelID] != states[checkChannelID]) {
                                        ToastHelper.showShortToast(mContext, R.string.G2);

                                        onRetGetNvsAllPairStatus(devid, retcode, newstates);

                                        // The state has changed
                                        mScanDialog.dismiss();
                                        // Nulling makes the loop's dialog == mScanDialog test
                                        // fail, so the polling thread ends at its next check.
                                        mScanDialog = null;
                                    }
                                    // Cleared on every reply, changed or not, so the next pass may
                                    // send another request.
                                    checkStatus = false;

                                }
                            });
                        }
                    });
                }

                // Sleep for 2 seconds before checking again
                try {
                    // An interrupt from showQRCode or onDestroy only cuts this wait short; the
                    // loop then rechecks its condition and ends if the dialog was replaced or
                    // closed.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

	/**
	 * Finds the four bars, labels them with text n followed by 1 to 4, shows them as loading until
	 * the first status reply, and sends their clicks to onClick.
	 */
	@Override
	protected void initView() {
        bar_channel1 = (JBar) findViewById(R.id.t);
        bar_channel2 = (JBar) findViewById(R.id.u);
		bar_channel3 = (JBar) findViewById(R.id.v);
		bar_channel4 = (JBar) findViewById(R.id.w);
        bar_channel1.setText(mContext.getString(R.string.n) +"1");
        bar_channel2.setText(mContext.getString(R.string.n) +"2");
		bar_channel3.setText(mContext.getString(R.string.n) +"3");
		bar_channel4.setText(mContext.getString(R.string.n) +"4");

        bar_channel1.setLoading(true);
		bar_channel2.setLoading(true);
		bar_channel3.setLoading(true);
		bar_channel4.setLoading(true);

		bar_channel1.setOnClickListener(this);
		bar_channel2.setOnClickListener(this);
		bar_channel3.setOnClickListener(this);
		bar_channel4.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Taps before the first status reply are ignored, since there is no state yet to choose an
		// action from.
		if (states == null) {
			return;
		}
		int id = v.getId();
		
		// Four near-identical branches cover bars t to w, for indices 0 to 3. A channel with value
		// 1 gets a confirm dialog and then an unpair request; any other value gets the QR flow.
		if (id == R.id.t){
			if (states[0] == 1) {
				DialogHelper.createConfirmDialogTitled(mContext, mContext.getString(R.string.k), mContext.getString(R.string.A4) + "(" + mContext.getString(R.string.n) + "1)?", mContext.getString(R.string.r4), mContext.getString(R.string.j),
												new DialogHelper.PositiveCallback() {
													@Override
													public void onPositive() {
														mDialog = DialogHelper.createLoadingDialog(mContext);
														
														// Unpairs index 0. The reply closes the progress
														// dialog, puts all bars back into loading, toasts G2
														// on retcode 0 or W4 otherwise, and schedules a
														// reload of all states.
														unpairChannelGetter.removeNvsPairStatus(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.NvsPairCallback() {
															@Override
															public void onNvsPairStatus(String devid, int retcode, int position) {
																if (mDialog != null) {
																	mDialog.dismiss();
																	mDialog = null;
																}

                                                                // All four bars stay in loading until the delayed
                                                                // reload below answers and onRetGetNvsAllPairStatus
                                                                // clears them.
                                                                bar_channel1.setLoading(true);
																bar_channel2.setLoading(true);
																bar_channel3.setLoading(true);
																bar_channel4.setLoading(true);

																if (retcode == 0) {
																	ToastHelper.showShortToast(mContext, R.string.G2);
																} else {
																	ToastHelper.showShortToast(mContext, R.string.W4);
																}

                                                                // The reload runs 2000 ms after the unpair reply,
                                                                // and its result replaces states as the new
                                                                // baseline.
                                                                postMainDelayed(new Runnable() {
																	@Override
																	public void run() {
                                                                        channelInfoGetter.getNvsAllPairStatus(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.IntArrayListener() {
																					@Override
																					public void onIntArray(String devid, int retcode, int[] states) {
																						onRetGetNvsAllPairStatus(devid, retcode, states);
																					}
																				});
																	}
																}, 2000L);
															}
														});
													}
												});
			} else {
				// Unpaired channel 1 goes to the QR flow with index 0.
				showQRCode(0);
			}
		} else if(id == R.id.u){
			if (states[1] == 1) {
				// Same confirm, unpair and delayed reload flow as bar t, for index 1.
				DialogHelper.createConfirmDialogTitled(mContext, mContext.getString(R.string.k), mContext.getString(R.string.A4) + "(" + mContext.getString(R.string.n) + "2)?", mContext.getString(R.string.r4), mContext.getString(R.string.j),
					new DialogHelper.PositiveCallback() {
						@Override
						public void onPositive() {
							mDialog = DialogHelper.createLoadingDialog(mContext);
							
							unpairChannelGetter.removeNvsPairStatus(mDevice.getDeviceId(), mDevice.getDevicePassword(), 1, new DeviceCommands.NvsPairCallback() {
								@Override
								public void onNvsPairStatus(String devid, int retcode, int position) {
									if (mDialog != null) {
										mDialog.dismiss();
										mDialog = null;
									}

									bar_channel1.setLoading(true);
									bar_channel2.setLoading(true);
									bar_channel3.setLoading(true);
									bar_channel4.setLoading(true);

									if (retcode == 0) {
										ToastHelper.showShortToast(mContext, R.string.G2);
									} else {
										ToastHelper.showShortToast(mContext, R.string.W4);
									}

									postMainDelayed(new Runnable() {
										@Override
										public void run() {
											channelInfoGetter.getNvsAllPairStatus(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.IntArrayListener() {
														@Override
														public void onIntArray(String devid, int retcode, int[] states) {
															onRetGetNvsAllPairStatus(devid, retcode, states);
														}
													});
										}
									}, 2000L);
								}
							});
						}
					});
			} else {
				showQRCode(1);
			}
		} else if (id == R.id.v){
			if (states[2] == 1) {
				// Same flow for index 2, labelled channel 3 in the prompt.
				DialogHelper.createConfirmDialogTitled(mContext, mContext.getString(R.string.k), mContext.getString(R.string.A4) + "(" + mContext.getString(R.string.n) + "3)?", mContext.getString(R.string.r4), mContext.getString(R.string.j),
								new DialogHelper.PositiveCallback() {
									@Override
									public void onPositive() {
										mDialog = DialogHelper.createLoadingDialog(mContext);
										
										unpairChannelGetter.removeNvsPairStatus(mDevice.getDeviceId(), mDevice.getDevicePassword(), 2, new DeviceCommands.NvsPairCallback() {
											@Override
											public void onNvsPairStatus(String devid, int retcode, int position) {
												if (mDialog != null) {
													mDialog.dismiss();
													mDialog = null;
												}

												bar_channel1.setLoading(true);
												bar_channel2.setLoading(true);
												bar_channel3.setLoading(true);
												bar_channel4.setLoading(true);

												if (retcode == 0) {
													ToastHelper.showShortToast(mContext, R.string.G2);
												} else {
													ToastHelper.showShortToast(mContext, R.string.W4);
												}

												postMainDelayed(new Runnable() {
													@Override
													public void run() {
														channelInfoGetter.getNvsAllPairStatus(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.IntArrayListener() {
																	@Override
																	public void onIntArray(String devid, int retcode, int[] states) {
																		onRetGetNvsAllPairStatus(devid, retcode, states);
																	}
																});
													}
												}, 2000L);
											}
										});
									}
								});
			} else {
				showQRCode(2);
			}
		} else if (id == R.id.w){
			if (states[3] == 1) {
				// Same flow for index 3, labelled channel 4 in the prompt.
				DialogHelper.createConfirmDialogTitled(mContext, mContext.getString(R.string.k), mContext.getString(R.string.A4) + "(" + mContext.getString(R.string.n) + "4)?", mContext.getString(R.string.r4), mContext.getString(R.string.j),
								new DialogHelper.PositiveCallback() {
									@Override
									public void onPositive() {
										mDialog = DialogHelper.createLoadingDialog(mContext);
										
										unpairChannelGetter.removeNvsPairStatus(mDevice.getDeviceId(), mDevice.getDevicePassword(), 3, new DeviceCommands.NvsPairCallback() {
											@Override
											public void onNvsPairStatus(String devid, int retcode, int position) {
												if (mDialog != null) {
													mDialog.dismiss();
													mDialog = null;
												}

												bar_channel1.setLoading(true);
												bar_channel2.setLoading(true);
												bar_channel3.setLoading(true);
												bar_channel4.setLoading(true);

												if (retcode == 0) {
													ToastHelper.showShortToast(mContext, R.string.G2);
												} else {
													ToastHelper.showShortToast(mContext, R.string.W4);
												}

												postMainDelayed(new Runnable() {
													@Override
													public void run() {
                                                        channelInfoGetter.getNvsAllPairStatus(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.IntArrayListener() {
																	@Override
																	public void onIntArray(String devid, int retcode, int[] states) {
																		onRetGetNvsAllPairStatus(devid, retcode, states);
																	}
																});
													}
												}, 2000L);
											}
										});
									}
								});
			} else {
				showQRCode(3);
			}
		}
	}

	/**
	 * Reads the device from the intent extra "device" first, because every command in this screen
	 * uses its id and password.
	 */
	@Override
	protected void onCreate() {
		Intent it = getIntent();
		mDevice = (DeviceInfo)it.getSerializableExtra("device");

		setContentView(R.layout.n);
		
		// First status request; the bars show loading from initView until this reply reaches
		// onRetGetNvsAllPairStatus.
		channelInfoGetter.getNvsAllPairStatus(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.IntArrayListener() {
					@Override
					public void onIntArray(String devid, int retcode, int[] states) {
						onRetGetNvsAllPairStatus(devid, retcode, states);
					}
				});
	}

	/**
	 * Dismissing the QR dialog and interrupting the poller lets its loop exit at the next check
	 * instead of sleeping out up to two seconds; all three command sessions are then reset.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mScanDialog != null) {
			mScanDialog.dismiss();
		}
		if (mCheckStatusThread != null) {
			mCheckStatusThread.interrupt();
		}

        channelInfoGetter.resetSession();
        unpairChannelGetter.resetSession();
        wifiNetGetter.resetSession();
	}

}
