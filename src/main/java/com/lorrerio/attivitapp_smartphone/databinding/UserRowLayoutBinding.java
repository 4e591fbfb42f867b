/*
 * Binds the user_row_layout resource, a CardView row holding an avatar image and text views for
 * name, last name, email, phone, coins and last visit. inflate creates the row and passes it to
 * bind. bind finds each of the seven children by id and throws a NullPointerException naming the
 * first one absent. Otherwise it returns an immutable holder whose getRoot gives the card.
 */
package com.lorrerio.attivitapp_smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrerio.attivitapp_smartphone.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class UserRowLayoutBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final TextView coinsText;

  @NonNull
  public final TextView email;

  @NonNull
  public final TextView lastVisit;

  @NonNull
  public final TextView lastname;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView phone;

  /**
   * Private; instances come only from bind, once all seven child views have been found.
   */
  private UserRowLayoutBinding(@NonNull CardView rootView, @NonNull CircleImageView avatar,
      @NonNull TextView coinsText, @NonNull TextView email, @NonNull TextView lastVisit,
      @NonNull TextView lastname, @NonNull TextView name, @NonNull TextView phone) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.coinsText = coinsText;
    this.email = email;
    this.lastVisit = lastVisit;
    this.lastname = lastname;
    this.name = name;
    this.phone = phone;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static UserRowLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the row without a container, so no parent layout parameters are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserRowLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout parameters; the tree is attached separately below when
    // requested.
    View root = inflater.inflate(R.layout.user_row_layout, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true causes a NullPointerException on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserRowLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup records its id first, so breaking out on a null result leaves id identifying
    // the missing child. The return inside the block runs only after all seven checks pass.
    missingId: {
      id = R.id.avatar;
      // The avatar must be a CircleImageView from the hdodenhof library, since the field is typed
      // that way.
      CircleImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.coinsText;
      TextView coinsText = ViewBindings.findChildViewById(rootView, id);
      if (coinsText == null) {
        break missingId;
      }

      id = R.id.email;
      TextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.last_visit;
      TextView lastVisit = ViewBindings.findChildViewById(rootView, id);
      if (lastVisit == null) {
        break missingId;
      }

      id = R.id.lastname;
      TextView lastname = ViewBindings.findChildViewById(rootView, id);
      if (lastname == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.phone;
      TextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      // The root is cast to CardView only after all lookups succeed; any other root class throws a
      // ClassCastException.
      return new UserRowLayoutBinding((CardView) rootView, avatar, coinsText, email, lastVisit,
          lastname, name, phone);
    }
    // Example: if email is absent but avatar and coinsText are present, id is R.id.email here. The
    // message carries the full resource name of that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
