/*
 * Fills one recycled list row per firmware update option, using the view lookups cached in each
 * row's tag. The adapter starts with an empty list, so the options arrive later through the
 * inherited add methods. getView binds the title and current version. It then takes one of two
 * branches, up to date or update available, and every branch sets every view, so a reused row
 * never keeps the previous option's state. showText hides any text view whose text is null or
 * empty.
 */
package com.nk.gateway.core.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nk.gateway.R;
import com.nk.gateway.core.linkoperations.firmupdate.FirmwareUpdateOption;

import java.util.ArrayList;

/**
 * One row per update option: what it updates, the version on the device, and either its
 * up-to-date text or its description, what's-new text and an Update (or Upgrade) button that
 * reports the option's target to the listener.
 */
public class FirmwareUpdateOptionArrayAdapter extends ArrayAdapter<FirmwareUpdateOption> {

    /**
     * Receives the target type exactly as the option holds it, which may be null; the title
     * binding guards against that null, but this callback does not.
     */
    public interface OnUpdateButtonPressed {
        void onUpdateButtonPressed(FirmwareUpdateOption.UpdateTargetType updateTargetType);
    }

    private final LayoutInflater inflater;
    private final OnUpdateButtonPressed listener;

    /**
     * Built once per inflated row and stored as the row's tag, so recycled rows skip the
     * findViewById lookups.
     */
    private static class ViewHolder {
        TextView title;
        TextView currentVersion;
        TextView firstDescription;
        TextView secondDescription;
        TextView upToDate;
        TextView whatsNewLabel;
        TextView whatsNew;
        Button updateButton;
    }

    public FirmwareUpdateOptionArrayAdapter(Context context, OnUpdateButtonPressed listener) {
        // Resource 0 is never used because getView inflates its own layout; the backing list
        // starts empty.
        super(context, 0, new ArrayList<>());
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        if (row == null) {
            row = inflater.inflate(R.layout.item_firmware_update_option, parent, false);
            holder = new ViewHolder();
            holder.title = row.findViewById(R.id.item_fw_option_title);
            holder.currentVersion = row.findViewById(R.id.item_fw_option_current_version);
            holder.firstDescription = row.findViewById(R.id.item_fw_option_first_description);
            holder.secondDescription = row.findViewById(R.id.item_fw_option_second_description);
            holder.upToDate = row.findViewById(R.id.item_fw_option_up_to_date);
            holder.whatsNewLabel = row.findViewById(R.id.item_fw_option_whats_new_label);
            holder.whatsNew = row.findViewById(R.id.item_fw_option_whats_new);
            holder.updateButton = row.findViewById(R.id.item_fw_option_update_button);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        FirmwareUpdateOption option = getItem(position);
        // A null item leaves the row as it is, so a recycled row keeps whatever it showed before.
        if (option == null) {
            return row;
        }
        Context context = getContext();

        holder.title.setText(option.getUpdateTargetType() != null ? option.getUpdateTargetType().toString() : null);
        // The version line appears only for a non-empty version; "" or null hides it instead of
        // showing the string with a blank version.
        showText(holder.currentVersion, TextUtils.isEmpty(option.getUpdateTargetCurrentVersion()) ? null
                : context.getString(R.string.linkops_adapter_current_version, option.getUpdateTargetCurrentVersion()));

        if (option.isUpToDate()) {
            // Only null falls back to the default text; an empty up-to-date text is passed
            // through, and showText then hides the view.
            showText(holder.upToDate, option.getUpToDateText() != null ? option.getUpToDateText()
                    : context.getString(R.string.linkops_adapter_up_to_date));
            showText(holder.firstDescription, null);
            showText(holder.secondDescription, null);
            showText(holder.whatsNew, null);
            holder.whatsNewLabel.setVisibility(View.GONE);
            holder.updateButton.setVisibility(View.GONE);
            // Clearing the listener stops a recycled row from still reporting the target of the
            // option it showed earlier.
            holder.updateButton.setOnClickListener(null);
        } else {
            showText(holder.upToDate, null);
            showText(holder.firstDescription, option.getFirstDescriptionLine());
            showText(holder.secondDescription, option.getSecondDescriptionLine());
            showText(holder.whatsNew, option.getWhatsNewText());
            // This must run after the what's-new text is set, because it copies the visibility
            // that showText just gave that view.
            holder.whatsNewLabel.setVisibility(holder.whatsNew.getVisibility());
            String buttonText = option.getUpdateButtonText();
            // Without a custom text, an UPGRADE option gets the upgrade label and any other type,
            // including null, gets the update label; an empty custom text is kept and shows a
            // blank button.
            if (buttonText == null) {
                buttonText = context.getString(option.getOptionType() == FirmwareUpdateOption.OptionType.UPGRADE
                        ? R.string.linkops_adapter_upgrade : R.string.linkops_adapter_update);
            }
            holder.updateButton.setText(buttonText);
            holder.updateButton.setVisibility(View.VISIBLE);
            // The listener is replaced on every bind so that it captures this position's option; a
            // click on a reused row reports the current target.
            holder.updateButton.setOnClickListener(button -> {
                if (listener != null) {
                    listener.onUpdateButtonPressed(option.getUpdateTargetType());
                }
            });
        }
        return row;
    }

    /** Shows the text, or hides the view when there is none. */
    private static void showText(TextView view, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            view.setText(null);
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }
}
