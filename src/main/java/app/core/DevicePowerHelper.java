/*
 * Polls one device channel on a background thread for battery level, charge state and signal
 * strength, and caches the latest readings per channel. Each loop sends a request through
 * DeviceCommands.getDevicePowerValue unless an earlier request is still unanswered. The
 * asynchronous reply fills three nine-slot arrays and notifies the listener. start3 and
 * switchChannel end and join any running loop before starting a new one, while stop also clears
 * the cached readings and resets the reader session.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanlafen.core.DeviceCommands;

public class DevicePowerHelper {
    /**
     * Holds the current loop thread, or null when none is running. Each replacement waits for the
     * previous loop to end.
     */
    private Thread pollThread = null;
    /**
     * Volatile so that the loop sees a false written from another thread and exits within one 200
     * ms sleep step.
     */
    private volatile boolean running = false;
    private String deviceName = "";
    private String deviceCode = "";
    /**
     * True from sending a request until its reply arrives. While it is true no new request goes
     * out, and only a reply, stop or switchChannel clears it.
     */
    private boolean requestPending = false;
    private int channelId = 0;
    /**
     * Counts loops in a row without a known power value for the current channel. It drives the
     * back-off and is zeroed on a valid reading.
     */
    private int retryCount = 0;
    DeviceCommands powerReader = new DeviceCommands();
    /**
     * Slots 0 to 8 are channel numbers, and -1 means no reading yet.
     */
    int[] powerLevels = {-1, -1, -1, -1, -1, -1, -1, -1, -1};
    int[] chargeStates = {-1, -1, -1, -1, -1, -1, -1, -1, -1};
    int[] signalLevels = {-1, -1, -1, -1, -1, -1, -1, -1, -1};
    private PowerChangeListener powerListener;
    private static DevicePowerHelper sInstance = null;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized DevicePowerHelper getInstance() {
        if (sInstance == null) {
            synchronized (DevicePowerHelper.class) {
                sInstance = new DevicePowerHelper();
            }
        }

        return sInstance;
    }


    /**
     * Channels 9 and above return -1. A negative channel throws ArrayIndexOutOfBoundsException.
     */
    public int getChargeState(int ch) {
        if (ch >= 9) {
            return -1;
        } else {
            return this.chargeStates[ch];
        }
    }

    public int getPower(int ch) {
        if (ch >= 9) {
            return -1;
        } else {
            return this.powerLevels[ch];
        }
    }

    public int getSignal(int ch) {
        if (ch >= 9) {
            return -1;
        } else {
            return this.signalLevels[ch];
        }
    }

    public void setPowerChangeListener(PowerChangeListener listener) {
        this.powerListener = listener;
    }

    public interface PowerChangeListener {
        void onPowerChange();
    }

    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
           
            Log.e("DevicePowerHelper", "DevicePowerHelper start");
            retryCount = 0;
           
            while (running) {
               
                if (!requestPending) {
                    requestPending = true;
                    Log.e("DevicePowerHelper", "get device:" + deviceName + " power:" + channelId);
                   
                    powerReader.getDevicePowerValue(deviceName, deviceCode, channelId, new DeviceCommands.PowerValueCallback() {
                        @Override
                        public void onResult(String deviceId, int commandCmd, int channelId, int powerLevel, int chargeState, int signalLevel) {
                            requestPending = false;
                            // A value of -1 means no reading, so the arrays stay as they are and
                            // retryCount keeps growing.
                            if (powerLevel != -1) {
                                retryCount = 0;
                                // Readings above 80 are stored as 100. For example, 85 becomes 100
                                // and 80 stays 80.
                                if (powerLevel > 80) {
                                    powerLevel = 100;
                                }
                                // Uses the channel number from the reply, which shadows the field,
                                // so the value lands in the slot of the channel that answered.
                                powerLevels[channelId] = powerLevel;
                                chargeStates[channelId] = chargeState;
                                signalLevels[channelId] = signalLevel;
                                if (powerListener != null) {
                                    powerListener.onPowerChange();
                                }
                            }
                            Log.e("DevicePowerHelper", "get device:" + deviceId + " power:" + powerLevel + " chargeState:" + chargeState + " signal:" + signalLevel + " channelID:" +channelId);
                        }
                    });
                }
                
                // Poll quickly until a value arrives, then back off; once known, poll every minute
                int sleepMs;
                // Example: at retryCount 1 to 4 the loop sleeps 2000 ms, at 5 it sleeps 0, at 6 it
                // sleeps 5000 and at 7 it sleeps 10000, adding 5 s per empty loop.
                if (powerLevels[channelId] == -1) {
                    
                    retryCount++;
                    if (retryCount < 5) {
                        sleepMs = 2000;
                    } else {
                        sleepMs = (retryCount - 5) * 5000;
                    }
                } else {
                   
                    sleepMs = 60000;
                }
                
                // Sleeping in 200 ms steps lets a cleared running flag end the wait early. An
                // interrupt is only printed, and the wait continues.
                for (int i = 0; i < sleepMs && running; i += 200) {
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                
                if (!running) break;
            }
            Log.e("DevicePowerHelper", "DevicePowerHelper stop");
        }
    };

    /**
     * Unlike switchChannel, this leaves requestPending, the cached readings and the reader session
     * as they are.
     */
    public void start3(String deviceName, String deviceCode, int channelId) {
        this.channelId = channelId;
        this.deviceName = deviceName;
        this.deviceCode = deviceCode;

        if (pollThread != null) {
            running = false;
            try {
                pollThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            pollThread = null;
        }

        running = true;
        pollThread = new Thread(pollRunnable);
        pollThread.start();
    }

    public void stop() {
        running = false;
        if (pollThread != null) {
            try {
                pollThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            pollThread = null;
        }

        // New arrays make every getter return -1 until a loop receives a fresh reading.
        powerLevels = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1};
        chargeStates = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1};
        signalLevels = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1};
        requestPending = false;
        powerReader.resetSession();
    }

    /**
     * Clears requestPending and resets the session before the new thread starts, so its first pass
     * sends a request at once. Readings cached for other channels are kept.
     */
    public void switchChannel(int newChannel) {
        this.channelId = newChannel;
        if (pollThread != null) {
            running = false;
            try {
                pollThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            pollThread = null;
        }

        running = true;
        requestPending = false;
        powerReader.resetSession();
        pollThread = new Thread(pollRunnable);
        pollThread.start();
    }
}
