/*
 * Shows each RoutModel of the route list as one row of the platform's simple_list_item_1 layout.
 */
package arbiter.network.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import arbiter.network.model.RoutModel;

import java.util.ArrayList;

/**
 * The route screen's rows: one reading of the serving cell each.
 */
public class ListAdapters extends ArrayAdapter<RoutModel> {

    public ListAdapters(Context context, ArrayList<RoutModel> list) {
        super(context, android.R.layout.simple_list_item_1, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super recycles convertView or inflates a new row, a TextView in this layout; its default
        // text is then replaced.
        TextView view = (TextView) super.getView(position, convertView, parent);
        RoutModel model = getItem(position);
        // A field never set prints as null; mccmnc is not shown.
        view.setText("Main CellID :" + model.getMainCellId() + "\nCircle-Operator :" + model.getOpretor()
                + "\nSignal Type :" + model.getSignal_type() + "\nDate & Time :" + model.getTime());
        return view;
    }
}
