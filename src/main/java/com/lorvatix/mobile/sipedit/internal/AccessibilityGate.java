/*
 * Accessibility delegate that holds back text-selection and text-change events unless the view's
 * keyboard reports accessibility as enabled. Every other event type passes through unchanged.
 * SipEditTextBase attaches it to itself during init, so both send paths read that view's keyboard
 * field at the moment an event is sent.
 */
package com.lorvatix.mobile.sipedit.internal;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

final class AccessibilityGate extends View.AccessibilityDelegate {

    AccessibilityGate(SipEditTextBase view) {
        super();
        this.view = view;
    }

    private SipEditTextBase view;

    @Override
    public final void sendAccessibilityEvent(View host, int eventType) {
        // A null keyboard also suppresses the event, because the condition needs a non-null
        // keyboard.
        if (eventType == AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED) {
            if (view.keyboard != null && view.keyboard.isAccessibilityEnabled()) {
                super.sendAccessibilityEvent(host, eventType);
            }
        } else {
            super.sendAccessibilityEvent(host, eventType);
        }
    }

    @Override
    public final void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
        // The unchecked path applies the same gate, but to text-changed events rather than
        // selection changes.
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED) {
            if (view.keyboard != null && view.keyboard.isAccessibilityEnabled()) {
                super.sendAccessibilityEventUnchecked(host, event);
            }
        } else {
            super.sendAccessibilityEventUnchecked(host, event);
        }
    }
}
