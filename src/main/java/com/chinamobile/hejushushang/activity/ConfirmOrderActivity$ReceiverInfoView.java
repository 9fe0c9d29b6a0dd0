/*
 * Holds the receiver section's two image views, two text views and a layout, with only the owning
 * activity assigned on construction.
 */
package com.chinamobile.hejushushang.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ConfirmOrderActivity$ReceiverInfoView
{
  ImageView receiverInfoImageView;
  TextView receiverInfoTextView;
  LinearLayout receiverInfolLinearLayout;
  ImageView receiverSetAddressImageView;
  TextView reciverNamePhoneView;
  final ConfirmOrderActivity activity;

  public ConfirmOrderActivity$ReceiverInfoView(ConfirmOrderActivity activity)
  {
    this.activity = activity;
  }
}
