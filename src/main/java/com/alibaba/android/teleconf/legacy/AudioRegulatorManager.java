/*
 * Picks one IILineModeSetter strategy once at class load, from the build model, brand and SDK
 * level. newAudioRegulator hands that strategy to the shared AudioRegulator. Each strategy maps
 * earphone and speaker requests to AudioManager.setMode calls. These calls often depend on SDK_INT
 * bands (3–4, 5–7, other) and on AVSystemProp.isModincallDisabled. When that property check is
 * true, MODE_IN_COMMUNICATION takes the place of MODE_IN_CALL. The three private helpers share
 * that check. One strategy also calls the hidden AudioSystem.setForceUse through reflection.
 */
package com.alibaba.android.teleconf.legacy;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.alibaba.android.dingtalkbase.tools.AndTools;

import java.lang.reflect.Method;

public class AudioRegulatorManager {

    /**
     * Static initializers run in textual order, so these Build values are set before the static
     * block below reads them.
     */
    private static final int sdkInt = Build.VERSION.SDK_INT;

    private static final String deviceModel = Build.MODEL;

    private static final String deviceBrand = Build.BRAND;

    /**
     * Assigned once by the static block, and every branch there assigns it, so newAudioRegulator
     * never installs null.
     */
    private static IILineModeSetter modeSetter;

    // Pick the line mode setter by device model and brand
    static {
        // Order matters: a model matched by an earlier test never reaches later ones. For example,
        // the three models listed under isSamsungDevice get ExtDefaultModeSetter before the later
        // ExtDefaultModeSetter test is reached.
        if ("MB860".equals(deviceModel) || "Galaxy Nexus".equals( deviceModel )) {
            modeSetter = new MB860ModeSetter();
        } else if ("M040".equals( deviceModel )) {
            modeSetter = new MX2ModeSetter();
        } else if (isSamsungDevice()) {
            if (deviceModel.equals("SM-G9350")
                    || deviceModel.equals("SM-G9500")
                    || deviceModel.equals("SM-G9550")) {
                modeSetter = new ExtDefaultModeSetter();
            } else {
                modeSetter = new SamsungModeSetter();
            }
        } else if ("MI 3".equals( deviceModel ) || "HTC One X".equals( deviceModel )
                || "Che2-TL00".equals( deviceModel ) || "PRO 5".equals( deviceModel )
                || ("HONOR".equalsIgnoreCase( deviceBrand ) && "CHM-TL00H".equalsIgnoreCase( deviceModel ))
                || deviceModel.contains( "ZD-P1-TJ3" )
                || deviceModel.contains( "Doov L5P_M" )) {
            // The contains tests above match substrings, so longer model names that include those
            // fragments also get this setter.
            modeSetter = new MI3ModeSetter();
        } else if ("MI 2SC".equals( deviceModel ) || "MI 2A".equals( deviceModel ) || "Coolpad 5891".equals( deviceModel )) {
            modeSetter = new Mi2AModeSetter();
        } else if ("vivo X6S A".equalsIgnoreCase( deviceModel ) || deviceModel.contains( "OPPO R9s") ||
                ("Meizu".equalsIgnoreCase(deviceBrand) && "15".equalsIgnoreCase(deviceModel)) ||
                ("Meizu".equalsIgnoreCase(deviceBrand) && "15 Plus".equalsIgnoreCase(deviceModel)) ) {
            modeSetter = new ExtDefaultModeSetter();
        } else {
            // Fallback for every model and brand not matched above.
            modeSetter = new DefaultModeSetter();
        }
    }

    // true when SDK_INT is between 5 and 7
    private static boolean isAndroid5To7() {
        // Inclusive at both ends: sdkInt 5 or 7 returns true, 8 returns false.
        return sdkInt >= 5 && sdkInt <= 7;
    }

    /**
     * The target is MODE_IN_COMMUNICATION in both branches. When the property check is true,
     * setMode is skipped if that mode is already current. Otherwise setMode is called
     * unconditionally.
     */
    private static void setInCommunicationMode(AudioManager audioManager) {
        if (audioManager == null) {
            return;
        }

        if (AVSystemProp.getInstance().isModincallDisabled()) {
            if (audioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
                audioManager.setMode( AudioManager.MODE_IN_COMMUNICATION );
            }

        }else {
            audioManager.setMode( AudioManager.MODE_IN_COMMUNICATION );
        }

    }

    /**
     * Targets MODE_IN_COMMUNICATION when isModincallDisabled is true and MODE_IN_CALL otherwise,
     * calling setMode only when the current mode differs.
     */
    private static void setInCallMode(AudioManager audioManager) {
        if (audioManager == null) {
            return;
        }

        if (AVSystemProp.getInstance().isModincallDisabled()) {
            if (audioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
                audioManager.setMode( AudioManager.MODE_IN_COMMUNICATION );
            }

        }else {
            if (audioManager.getMode() != AudioManager.MODE_IN_CALL) {
                audioManager.setMode( AudioManager.MODE_IN_CALL );
            }
        }

    }

    /**
     * Returns to MODE_NORMAL only from the mode setInCallMode would target and leaves any other
     * mode alone. For example, with the property false and the current mode MODE_IN_COMMUNICATION,
     * nothing changes.
     */
    private static void resetAudioMode(AudioManager audioManager) {
        if (audioManager == null) {
            return;
        }

        if (AVSystemProp.getInstance().isModincallDisabled()) {
            if (audioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }

        }else {
            if (audioManager.getMode() == AudioManager.MODE_IN_CALL) {
                audioManager.setMode(AudioManager.MODE_NORMAL );
            }
        }
    }

    public static boolean isSamsungDevice() {
        // Case-insensitive compare; a null brand yields false.
        return deviceBrand != null ? "samsung".equalsIgnoreCase( deviceBrand ) : false;
    }

    /**
     * Returns the shared AudioRegulator and reinstalls the same statically chosen setter on every
     * call.
     */
    public static AudioRegulator newAudioRegulator(Context context) {
        AudioRegulator audioRegulator = AudioRegulator.getInstance(context);
        audioRegulator.setLineModeSetter(modeSetter);
        return audioRegulator;
    }

    /**
     * Strategy that AudioRegulator calls before it changes the speakerphone flag. The
     * implementations adjust only the audio mode, and in one case forced routing, never the
     * speakerphone flag itself.
     */
    public interface IILineModeSetter {

        void setEarphoneLineMode(AudioManager audioManager);

        void setSpeakerLineMode(AudioManager audioManager);
    }

    /**
     * On SDK 5–7, earphone sets MODE_NORMAL and speaker sets MODE_IN_CALL, or
     * MODE_IN_COMMUNICATION when the property check is true. At any other SDK level both
     * directions call setInCommunicationMode, so the mode ends up the same and only
     * AudioRegulator's speakerphone call differs.
     */
    public static class ExtDefaultModeSetter implements IILineModeSetter {

        private ExtDefaultModeSetter() {}

        @Override
        public void setEarphoneLineMode(AudioManager audioManager) {

            if (isAndroid5To7()) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            } else {
                setInCommunicationMode(audioManager);
            }
        }

        @Override
        public void setSpeakerLineMode(AudioManager audioManager) {

            if (isAndroid5To7()) {

                if (AVSystemProp.getInstance().isModincallDisabled()) {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                } else {
                    audioManager.setMode( AudioManager.MODE_IN_CALL);
                }

            } else {
                setInCommunicationMode(audioManager);
            }
        }
    }

    /**
     * Three SDK bands. Earphone: 3–4 sets in-call (or communication), 5–7 sets MODE_NORMAL, and
     * other levels go through setInCommunicationMode. Speaker: 3–4 sets MODE_NORMAL, 5–7 sets
     * in-call (or communication), and other levels set MODE_NORMAL. For example, at SDK 21
     * earphone yields MODE_IN_COMMUNICATION and speaker yields MODE_NORMAL.
     */
    public static class DefaultModeSetter implements IILineModeSetter {

        private DefaultModeSetter() {}

        @Override
        public void setEarphoneLineMode(AudioManager audioManager) {

            if (sdkInt == 3 || sdkInt == 4) {

                if (AVSystemProp.getInstance().isModincallDisabled()) {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }else {
                    audioManager.setMode( AudioManager.MODE_IN_CALL);
                }
            }else if (isAndroid5To7()) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            } else {
                setInCommunicationMode( audioManager );
            }

        }

        @Override
        public void setSpeakerLineMode(AudioManager audioManager) {

            if (sdkInt == 3 || sdkInt == 4) {

                audioManager.setMode(AudioManager.MODE_NORMAL);
            }else if (isAndroid5To7()) {
                if (AVSystemProp.getInstance().isModincallDisabled()) {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                } else {
                    audioManager.setMode( AudioManager.MODE_IN_CALL );
                }
            } else {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }

        }
    }

    /**
     * Matches DefaultModeSetter except at SDK levels outside 3–7. There, earphone sets
     * MODE_IN_COMMUNICATION directly, without checking the property or the current mode.
     */
    public static class MI3ModeSetter implements IILineModeSetter {

        private MI3ModeSetter() {}

        @Override
        public void setEarphoneLineMode(AudioManager audioManager) {

            if (sdkInt == 3 || sdkInt == 4) {

                if (AVSystemProp.getInstance().isModincallDisabled()) {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }else {
                    audioManager.setMode( AudioManager.MODE_IN_CALL);
                }

            }else if (isAndroid5To7()) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            } else {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }

        }

        @Override
        public void setSpeakerLineMode(AudioManager audioManager) {

            if (sdkInt == 3 || sdkInt == 4) {

                audioManager.setMode(AudioManager.MODE_NORMAL);
            }  else if (isAndroid5To7()) {

                if (AVSystemProp.getInstance().isModincallDisabled()) {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }else {
                    audioManager.setMode( AudioManager.MODE_IN_CALL);
                }
            }  else {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }

        }
    }

    /**
     * Ignores the SDK bands. Earphone sets MODE_IN_COMMUNICATION only when
     * AndTools.isCompatibleApiLevel(11) returns true and otherwise leaves the mode unchanged.
     * Speaker always sets MODE_NORMAL.
     */
    public static class MB860ModeSetter implements IILineModeSetter {

        private MB860ModeSetter() {}

        @Override
        public void setEarphoneLineMode(AudioManager audioManager) {
            if (AndTools.isCompatibleApiLevel( 11 )) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        }

        @Override
        public void setSpeakerLineMode(AudioManager audioManager) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /**
     * Outside SDK 5–7, earphone enters the in-call target through setInCallMode and speaker leaves
     * it through resetAudioMode. Switching to speaker therefore reaches MODE_NORMAL only if the
     * current mode is the one setInCallMode targets.
     */
    public static class SamsungModeSetter implements IILineModeSetter {

        private SamsungModeSetter() {}

        @Override
        public void setEarphoneLineMode(AudioManager audioManager) {

            if (isAndroid5To7()) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            } else {
                setInCallMode( audioManager );
            }
        }

        @Override
        public void setSpeakerLineMode(AudioManager audioManager) {

            if (isAndroid5To7()) {

                if (AVSystemProp.getInstance().isModincallDisabled()) {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }else {
                    audioManager.setMode( AudioManager.MODE_IN_CALL);
                }
            } else {
                resetAudioMode( audioManager );
            }
        }
    }

    /**
     * Both directions first call AudioSystem.setForceUse reflectively, with arguments (0, 0) for
     * earphone and (0, 1) for speaker. They then pair setInCallMode with resetAudioMode, whatever
     * the SDK level.
     */
    public static class Mi2AModeSetter implements IILineModeSetter {

        private Mi2AModeSetter() {}

        @Override
        public void setEarphoneLineMode(AudioManager audioManager) {
            // route audio through the hidden AudioSystem.setForceUse
            try {
                Class<?> audioSystem = Class.forName("android.media.AudioSystem");
                Method setForceUse = audioSystem.getDeclaredMethod("setForceUse",
                        new Class[] { int.class, int.class });
                // A missing class or method, or a failed invoke, throws into the empty catch below
                // and is dropped silently. The mode change that follows still runs.
                if (setForceUse != null) {
                    setForceUse.invoke(null, new Object[] { Integer.valueOf(0),
                            Integer.valueOf(0) });
                }
            } catch (Exception e) {
            }

            setInCallMode( audioManager );
        }

        @Override
        public void setSpeakerLineMode(AudioManager audioManager) {
            try {
                Class<?> audioSystem = Class.forName("android.media.AudioSystem");
                Method setForceUse = audioSystem.getDeclaredMethod("setForceUse",
                        new Class[] { int.class, int.class });
                if (setForceUse != null) {
                    setForceUse.invoke(null, new Object[] { Integer.valueOf(0),
                            Integer.valueOf(1) });
                }
            } catch (Exception e) {
                // Unlike the earphone path, a failure here is printed; the mode reset below still
                // runs.
                e.printStackTrace();
            }

            resetAudioMode( audioManager );

        }
    }

    /**
     * No SDK branching: earphone always goes through setInCallMode and speaker through
     * resetAudioMode.
     */
    public static class MX2ModeSetter implements IILineModeSetter {

        private MX2ModeSetter() {}

        @Override
        public void setEarphoneLineMode(AudioManager audioManager) {

            setInCallMode( audioManager );
        }

        @Override
        public void setSpeakerLineMode(AudioManager audioManager) {

            resetAudioMode( audioManager );
        }
    }
}
