/*
 * Holds typed references to the four views of the activity_qr_scan layout: a close button, hint
 * and title texts and a CameraX PreviewView, under a FrameLayout root. The inflate overloads
 * inflate that layout and hand the root to bind, and bind looks up the four IDs in order and
 * returns a binding only if all of them are found, otherwise it throws naming the first missing
 * ID.
 */
package com.lorrerio.restlibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrerio.restlibrary.R;

public final class ActivityQrScanBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton qrScanClose;

  @NonNull
  public final TextView qrScanHint;

  @NonNull
  public final PreviewView qrScanPreview;

  @NonNull
  public final TextView qrScanTitle;

  private ActivityQrScanBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton qrScanClose, @NonNull TextView qrScanHint,
      @NonNull PreviewView qrScanPreview, @NonNull TextView qrScanTitle) {
    this.rootView = rootView;
    this.qrScanClose = qrScanClose;
    this.qrScanHint = qrScanHint;
    this.qrScanPreview = qrScanPreview;
    this.qrScanTitle = qrScanTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQrScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout params here; with attachToParent true it must be
    // non-null because the addView below uses it.
    View root = inflater.inflate(R.layout.activity_qr_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrScanBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id keeps the last ID tried, so after a break the message names the first missing view; for
    // example, a missing qr_scan_preview stops the search before qr_scan_title is looked up, and
    // the error names qr_scan_preview.
    missingId: {
      id = R.id.qr_scan_close;
      AppCompatButton qrScanClose = ViewBindings.findChildViewById(rootView, id);
      if (qrScanClose == null) {
        break missingId;
      }

      id = R.id.qr_scan_hint;
      TextView qrScanHint = ViewBindings.findChildViewById(rootView, id);
      if (qrScanHint == null) {
        break missingId;
      }

      id = R.id.qr_scan_preview;
      PreviewView qrScanPreview = ViewBindings.findChildViewById(rootView, id);
      if (qrScanPreview == null) {
        break missingId;
      }

      id = R.id.qr_scan_title;
      TextView qrScanTitle = ViewBindings.findChildViewById(rootView, id);
      if (qrScanTitle == null) {
        break missingId;
      }

      // Runs only when all four views were found; the cast requires the layout's root to be a
      // FrameLayout.
      return new ActivityQrScanBinding((FrameLayout) rootView, qrScanClose, qrScanHint,
          qrScanPreview, qrScanTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
