/*
 * Connects a MandalWiseAdapterViewHolder's four TextView fields to views in a row and later clears
 * them. The constructor looks up each id under the source view and assigns the result to the
 * holder, and unbind releases the views once and rejects any second call.
 */
package com.velnotix.features.stats.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velnotix.R;

public class MandalWiseAdapter$MandalWiseAdapterViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder that is bound now; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private MandalWiseAdapter.MandalWiseAdapterViewHolder target;

  @UiThread
  public MandalWiseAdapter$MandalWiseAdapterViewHolder_ViewBinding(MandalWiseAdapter.MandalWiseAdapterViewHolder target,
      View source) {
    this.target = target;

    // Throws an exception naming the field if the id is missing under source or is not a TextView.
    target.mMandalName = Utils.findRequiredViewAsType(source, R.id.id_tv_mandal_name, "field 'mMandalName'", TextView.class);
    target.mOpenGrievanceCount = Utils.findRequiredViewAsType(source, R.id.id_tv_open_count, "field 'mOpenGrievanceCount'", TextView.class);
    target.mClosedGrievanceCount = Utils.findRequiredViewAsType(source, R.id.id_tv_closed_count, "field 'mClosedGrievanceCount'", TextView.class);
    target.mTotalGrievanceCount = Utils.findRequiredViewAsType(source, R.id.id_tv_total_count, "field 'mTotalGrievanceCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling the field before clearing the views makes any later unbind throw instead of clearing
    // twice.
    MandalWiseAdapter.MandalWiseAdapterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMandalName = null;
    target.mOpenGrievanceCount = null;
    target.mClosedGrievanceCount = null;
    target.mTotalGrievanceCount = null;
  }
}
