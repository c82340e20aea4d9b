// Stand-in for XPopup (com.lxj.xpopup.XPopup), a popup library not served by this machine's registry.
// A small working rewrite: the builder hands its two dismiss settings to the custom popup, which shows
// itself in a dialog.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public class XPopup {

    public static class Builder {
        private boolean dismissOnTouchOutside = true;
        private boolean dismissOnBackPressed = true;

        public Builder(Context context) {
        }

        public Builder dismissOnTouchOutside(Boolean dismiss) {
            dismissOnTouchOutside = dismiss;
            return this;
        }

        public Builder dismissOnBackPressed(Boolean dismiss) {
            dismissOnBackPressed = dismiss;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popup) {
            popup.setDismissRules(dismissOnTouchOutside, dismissOnBackPressed);
            return popup;
        }
    }
}
