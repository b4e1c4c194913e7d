package com.nk.gateway.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nk.gateway.R;

import java.util.List;

/**
 * One row per found NK device, showing its advertised name. The row's tag is its ViewHolder; the
 * activities read the name back from it, and that name is the key of their found devices.
 */
public class NkDeviceScanArrayAdapter extends ArrayAdapter<NkDeviceScanRecord> {

    private final LayoutInflater inflater;

    public static class ViewHolder {
        public TextView deviceName;
    }

    /**
     * The resource is ignored; rows use item_nk_device_scan. The list is shown as it is, so changes
     * to it appear after notifyDataSetChanged.
     */
    public NkDeviceScanArrayAdapter(Context context, int resource, List<NkDeviceScanRecord> devices) {
        super(context, resource, devices);
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        if (row == null) {
            row = inflater.inflate(R.layout.item_nk_device_scan, parent, false);
            holder = new ViewHolder();
            holder.deviceName = row.findViewById(R.id.item_nk_device_name);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        NkDeviceScanRecord record = getItem(position);
        holder.deviceName.setText(record != null ? record.getSpcName() : null);
        return row;
    }
}
