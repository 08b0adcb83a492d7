/*
 * Dialog button handler that just dismisses the dialog, whichever button fired.
 */
package com.talmelin.smile.ads;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
