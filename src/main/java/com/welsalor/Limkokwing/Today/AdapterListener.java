/*
 * Callback for passing a tapped announcement's title and description.
 */
package com.welsalor.Limkokwing.Today;

public interface AdapterListener {
    void onClickAnnoucementItemListener(String title, String description);
}
