// Stand-in for the Gensee SDK document view (com.gensee.pdu.GSDocView): a plain empty View, since
// no document is ever streamed here. A click on it is reported as a single click to the listener.
package com.gensee.pdu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GSDocView extends View {

    public interface OnDocViewEventListener {
        boolean onDoubleClicked(GSDocView docView);

        boolean onSingleClicked(GSDocView docView);

        boolean onEndHDirection(GSDocView docView, int x, int y);
    }

    public GSDocView(Context context) {
        super(context);
    }

    public GSDocView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDocViewClickedListener(final OnDocViewEventListener listener) {
        if (listener == null) {
            setOnClickListener(null);
            return;
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSingleClicked(GSDocView.this);
            }
        });
    }

    /** Would show the "no document" fill picture; the view is empty already. */
    public void showFillView() {
    }

    /** Closes the shown document; none is ever shown. */
    public void closeDoc() {
    }

    /** Drops the listener; the view holds nothing else. */
    public void destroy() {
        setOnClickListener(null);
    }
}
