/*
 * Ties the fragment_home layout to typed fields: a pie chart, a nested binding for an included
 * header, a stats layout with a progress indicator, and text views for receipt and user counters
 * with their totals. Both inflate methods end in bind. It looks up every child in a fixed order,
 * wraps the header view in its own binding, and constructs the object only when all ten children
 * are present; otherwise it throws naming the first missing id.
 */
package com.lorrerio.attivitapp_smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.PieChart;
import com.lorrerio.attivitapp_smartphone.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PieChart chart1;

  /**
   * Not a view but a HomeTitleHeadBinding built in bind from the header view found under
   * home_title_head, giving typed access to the header's own children.
   */
  @NonNull
  public final HomeTitleHeadBinding homeTitleHead;

  @NonNull
  public final RelativeLayout layoutStats;

  /**
   * Typed as a LinearLayout, not a ProgressBar, so callers can only treat it as a container.
   */
  @NonNull
  public final LinearLayout progressBarStats;

  @NonNull
  public final ImageView progressLorrerio;

  @NonNull
  public final TextView receiptsCounter;

  @NonNull
  public final TextView receiptsCounterTot;

  @NonNull
  public final TextView statsText;

  @NonNull
  public final TextView usersCounter;

  @NonNull
  public final TextView usersCounterTot;

  private FragmentHomeBinding(@NonNull RelativeLayout rootView, @NonNull PieChart chart1,
      @NonNull HomeTitleHeadBinding homeTitleHead, @NonNull RelativeLayout layoutStats,
      @NonNull LinearLayout progressBarStats, @NonNull ImageView progressLorrerio,
      @NonNull TextView receiptsCounter, @NonNull TextView receiptsCounterTot,
      @NonNull TextView statsText, @NonNull TextView usersCounter,
      @NonNull TextView usersCounterTot) {
    this.rootView = rootView;
    this.chart1 = chart1;
    this.homeTitleHead = homeTitleHead;
    this.layoutStats = layoutStats;
    this.progressBarStats = progressBarStats;
    this.progressLorrerio = progressLorrerio;
    this.receiptsCounter = receiptsCounter;
    this.receiptsCounterTot = receiptsCounterTot;
    this.statsText = statsText;
    this.usersCounter = usersCounter;
    this.usersCounterTot = usersCounterTot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the root take layout params from parent, while
    // attachment is left to the flag below.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first absent child. id is kept outside the
      // block so the error can name it; for example, a layout missing both stats_text and
      // users_counter reports stats_text.
      id = R.id.chart1;
      PieChart chart1 = ViewBindings.findChildViewById(rootView, id);
      if (chart1 == null) {
        break missingId;
      }

      id = R.id.home_title_head;
      // The included header is first found as a plain View so its presence can be checked here.
      // Its inner views are then handled by HomeTitleHeadBinding.bind, and any exception from that
      // call propagates out of this method unchanged.
      View homeTitleHead = ViewBindings.findChildViewById(rootView, id);
      if (homeTitleHead == null) {
        break missingId;
      }
      HomeTitleHeadBinding binding_homeTitleHead = HomeTitleHeadBinding.bind(homeTitleHead);

      id = R.id.layout_stats;
      RelativeLayout layoutStats = ViewBindings.findChildViewById(rootView, id);
      if (layoutStats == null) {
        break missingId;
      }

      id = R.id.progress_bar_stats;
      LinearLayout progressBarStats = ViewBindings.findChildViewById(rootView, id);
      if (progressBarStats == null) {
        break missingId;
      }

      id = R.id.progress_lorrerio;
      ImageView progressLorrerio = ViewBindings.findChildViewById(rootView, id);
      if (progressLorrerio == null) {
        break missingId;
      }

      id = R.id.receipts_counter;
      TextView receiptsCounter = ViewBindings.findChildViewById(rootView, id);
      if (receiptsCounter == null) {
        break missingId;
      }

      id = R.id.receipts_counter_tot;
      TextView receiptsCounterTot = ViewBindings.findChildViewById(rootView, id);
      if (receiptsCounterTot == null) {
        break missingId;
      }

      id = R.id.stats_text;
      TextView statsText = ViewBindings.findChildViewById(rootView, id);
      if (statsText == null) {
        break missingId;
      }

      id = R.id.users_counter;
      TextView usersCounter = ViewBindings.findChildViewById(rootView, id);
      if (usersCounter == null) {
        break missingId;
      }

      id = R.id.users_counter_tot;
      TextView usersCounterTot = ViewBindings.findChildViewById(rootView, id);
      if (usersCounterTot == null) {
        break missingId;
      }

      // The cast needs a RelativeLayout root, and binding_homeTitleHead is passed in place of the
      // raw header view.
      return new FragmentHomeBinding((RelativeLayout) rootView, chart1, binding_homeTitleHead,
          layoutStats, progressBarStats, progressLorrerio, receiptsCounter, receiptsCounterTot,
          statsText, usersCounter, usersCounterTot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
