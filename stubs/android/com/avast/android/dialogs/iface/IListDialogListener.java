// Stand-in for android-styled-dialogs (com.avast.android.dialogs): not served by any registry
// reachable here. The listener a list dialog reports its chosen item to.
package com.avast.android.dialogs.iface;

public interface IListDialogListener {
    void onListItemSelected(CharSequence value, int number, int requestCode);
}
