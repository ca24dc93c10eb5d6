/*
 * Shared base for the keyboard panels. The constructor turns the builder's settings and key-style
 * flags into optional vibration, sound and preview helpers. Each subclass inflates its own layout
 * into rootView and calls applySortType to label its keys. Presses reach the host through the
 * PanelListener given to setListener: text keys via onText, delete and clean via onAction, layout
 * changes via onSwitch. performFeedback vibrates and plays sound, and it is called from the shared
 * text-key listener and from the subclasses' touch handling.
 */
package com.brinevik.android.widget.keyboard.panel;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;

import com.brinevik.android.widget.keyboard.YTSafeKeyboard;
import com.brinevik.android.widget.keyboard.assist.KeyPressEffect;
import com.brinevik.android.widget.keyboard.sound.SoundPlayer;

public abstract class BasePanel {
    /**
     * Null until setListener is called; every notification in this class and its subclasses checks
     * it first.
     */
    protected PanelListener listener;
    protected Context context;
    /**
     * Builder's shuffle choice. applySortType uses it whenever the global sort type is 0, and
     * always for layouts whose isLetterLayout returns false.
     */
    protected boolean shuffleEnabled;
    /**
     * Bit flags, checked through KeyPressEffect, that enable vibration, sound, preview and
     * highlight.
     */
    protected int keyStyle;
    protected boolean secondaryFlag;
    protected boolean enableInputSign;
    /**
     * Set by each subclass's init when it inflates its layout; null before that.
     */
    protected View rootView;
    /**
     * Each helper stays null when keyStyle lacks the matching effect, so every use checks for null
     * first.
     */
    protected Vibrator vibrator;
    protected SoundPlayer soundPlayer;
    protected PreviewPopup previewPopup;
    /**
     * 点击按键
     */
    protected View.OnClickListener charClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast is unconditional, so this listener may only be attached to Button
            // subclasses such as the value keys.
            Button b = (Button) v;
            performFeedback();
            if (listener != null) {
                listener.onText(b.getText().toString());
            }
        }
    };
    /**
     * 长按事件，清空输入
     */
    protected View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                listener.onAction(KeyAction.CLEAN);
            }
            // Returning true consumes the long press, so the view does not also deliver a normal
            // click when the finger lifts.
            return true;
        }
    };

    /**
     * Copies the builder's settings, then creates only the helpers the key style enables. The
     * sound player is initialised here so it is ready before the first press.
     */
    public BasePanel(Builder builder) {
        this.context = builder.context;
        this.shuffleEnabled = builder.shuffle;
        this.keyStyle = builder.keyStyle;
        this.secondaryFlag = builder.secondaryFlag;
        this.enableInputSign = builder.enableInputSign;
        if (KeyPressEffect.isSupportVibrate(keyStyle)) {
            this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (KeyPressEffect.isSupportSound(keyStyle)) {
            soundPlayer = new SoundPlayer(context);
            soundPlayer.init();
        }
        if (KeyPressEffect.isSupportPreview(keyStyle)) {
            previewPopup = new PreviewPopup(context);
        }
    }


    public void setListener(PanelListener listener) {
        this.listener = listener;
    }

    protected abstract boolean isLetterLayout();

    protected abstract void applySequential();

    protected abstract void applyShuffle();

    public void applySortType() {
        boolean shuffle = false;
        int sort = YTSafeKeyboard.getGlobalConfig().qwertyKeySortType();
        // Sort type 0 defers to the builder. Any other value overrides it for letter layouts only,
        // shuffling exactly when it is 2. For example, type 1 with shuffleEnabled true gives
        // sequential letters but still shuffles a non-letter layout.
        if (sort == 0) {
            shuffle = shuffleEnabled;
        } else {
            // configuration with global config
            if (isLetterLayout()) {
                shuffle = 2 == sort;
            } else {
                shuffle = shuffleEnabled;
            }
        }

        if (shuffle) {
            applyShuffle();
        } else {
            applySequential();
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * vibrate and play sound when supported by the key style
     */
    protected void performFeedback() {
        // Both the flag and the helper are checked, so a missing vibrator service just skips
        // vibration; each vibration lasts 100 ms.
        if (KeyPressEffect.isSupportVibrate(keyStyle) && vibrator != null) {
            vibrator.vibrate(100L);
        }
        if (KeyPressEffect.isSupportSound(keyStyle) && soundPlayer != null) {
            soundPlayer.play();
        }
    }

    /**
     * key action
     */
    public static enum KeyAction {
        OK,
        CANCEL,
        DELETE,
        CLEAN
    }

    /**
     * switch layout
     */
    public static enum SwitchAction {
        /**
         * switch to number layout
         */
        CHANGE_NUMBER,
        /**
         * switch to abc layout
         */
        CHANGE_ABC,
        /**
         * switch to symbol layout
         */
        CHANGE_SIGN
    }


    /**
     * control key listener
     */
    public static interface PanelListener {
        /**
         * click text key
         *
         * @param value text value
         */
        void onText(String value);

        /**
         * click delete key or long press to clean
         *
         * @param action key action
         */
        void onAction(KeyAction action);

        /**
         * click change view key
         */
        void onSwitch(SwitchAction action);
    }

    /**
     * panel build
     */
    public static class Builder {
        private Context context;
        private int keyStyle;
        private boolean shuffle;
        private boolean secondaryFlag;
        /**
         * Defaults are key style 0, no shuffle, secondary flag off and input sign on.
         */
        private boolean enableInputSign = true;

        public Builder(Context context) {
            this.context = context;
        }


        /**
         * key style of panel, see {@link KeyPressEffect}
         *
         * @param keyStyle key press effect flags
         *
         * @return this
         */
        public Builder setKeyStyle(int keyStyle) {
            this.keyStyle = keyStyle;
            return this;
        }

        /**
         * @param enableInputSign whether the letter panel offers the symbol layout
         *
         * @return this
         */
        public Builder setEnableInputSign(boolean enableInputSign) {
            this.enableInputSign = enableInputSign;
            return this;
        }

        public Builder setShuffle(boolean shuffle) {
            this.shuffle = shuffle;
            return this;
        }

        /**
         * @param secondaryFlag secondary flag
         *
         * @return this
         */
        public Builder setSecondaryFlag(boolean secondaryFlag) {
            this.secondaryFlag = secondaryFlag;
            return this;
        }
    }

}
