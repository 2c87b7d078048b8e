/*
 * Renders the side-menu rows from RowItem entries: each row shows a string resource as its text
 * and, when one is set, a drawable icon, and title entries are drawn bold and underlined. getView
 * reuses recycled row views and keeps their child views in a ViewHolder stored as the view's tag,
 * so findViewById runs only when a row is first inflated.
 */
package com.telteza.common.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synefen.app.objetos.RowItem;
import com.telteza.R;

import java.util.List;

public class MenuLateralArrayAdapter extends ArrayAdapter<RowItem> {
  Context context;
 
  public MenuLateralArrayAdapter(Context context, int resourceId,
       List<RowItem> items) {
      super(context, resourceId, items);
      this.context = context;
  }
 
 
  /*private view holder class*/
  private class ViewHolder {
      ImageView imageView;
      TextView txtTitle;
  }
 
  public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder = null;
      RowItem rowItem = getItem(position);
      
      LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      if (convertView == null) {
          convertView = mInflater.inflate(R.layout.drawer_list_item, null);
          holder = new ViewHolder();
          holder.txtTitle = (TextView) convertView.findViewById(android.R.id.text1);
          holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
          convertView.setTag(holder);
      } else
          holder = (ViewHolder) convertView.getTag();
 
      // getIdTexto holds a string resource id, so intValue selects the setText(int) overload that
      // loads the resource rather than showing the number itself.
      if (rowItem.getIdTexto() != null) {
    	  holder.txtTitle.setText(rowItem.getIdTexto().intValue());
      }

      // The underline is added by OR-ing UNDERLINE_TEXT_FLAG into the existing paint flags, which
      // leaves the other flags as they were.
      if (rowItem.esTitulo()) {
    	  holder.txtTitle.setTypeface(null, Typeface.BOLD);
    	  holder.txtTitle.setPaintFlags(holder.txtTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
      } else {
    	  // A recycled title row loses its bold and underline.
    	  holder.txtTitle.setTypeface(null, Typeface.NORMAL);
    	  holder.txtTitle.setPaintFlags(holder.txtTitle.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
      }
 
      if (rowItem.getIdImagen() != null) {
    	  holder.imageView.setImageResource(rowItem.getIdImagen());
      }
 
      return convertView;
  }
}
