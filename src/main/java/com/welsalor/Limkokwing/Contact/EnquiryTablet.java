/*
 * Empty fragment that adds nothing to Fragment.
 */
package com.welsalor.Limkokwing.Contact;

import androidx.fragment.app.Fragment;

public class EnquiryTablet extends Fragment {
}
