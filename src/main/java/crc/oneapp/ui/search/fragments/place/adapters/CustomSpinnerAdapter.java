/*
 * Supplies spinner rows built from SpinnerItem values, and the same spinner_item layout serves
 * both the closed selection and each drop-down row. Both view methods reuse a recycled row when
 * one is passed in, or inflate a fresh one otherwise. They then hand the row to bindView, which
 * fills the text, the check-mark text and the image from the item at that position.
 */
package crc.oneapp.ui.search.fragments.place.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import crc.oneapp.R;
import crc.oneapp.ui.search.fragments.place.SpinnerItem;

import java.util.List;

public class CustomSpinnerAdapter extends ArrayAdapter<SpinnerItem> {
  private final LayoutInflater inflater;

  public CustomSpinnerAdapter(Context context, List<SpinnerItem> items) {
    super(context, R.layout.spinner_item, items);
    inflater = LayoutInflater.from(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.spinner_item, parent, false);
    }
    bindView(convertView, position);
    return convertView;
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.spinner_item, parent, false);
    }
    bindView(convertView, position);
    return convertView;
  }

  /**
   * Views are looked up by id on every bind. A null item leaves the row's earlier contents
   * untouched, which matters when a recycled row is reused.
   */
  private void bindView(View convertView, int position) {
    SpinnerItem item = getItem(position);
    if (item != null) {
      TextView textView = convertView.findViewById(R.id.spinner_text);
      ImageView imageView = convertView.findViewById(R.id.spinner_image);
      TextView checkMark = convertView.findViewById(R.id.checkMark);
      textView.setText(item.getText());
      checkMark.setText(item.getCheckMark());
      imageView.setImageResource(item.getImageResId());
    }
  }

}
