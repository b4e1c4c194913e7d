/*
 * Shows a bottom sheet with two buttons, camera and photo picker, and hands the pressed button's
 * label string to the ItemClickListener given at creation. A static field keeps the most recently
 * created sheet, so a new one from either factory first dismisses the old one, and dismissDialog
 * can close it from anywhere. onDestroy clears that field only while it still points to the sheet
 * being destroyed. An optional OnDismissListener hears every dismissal, which lets the caller
 * settle pending work when the sheet closes without a choice.
 */
package com.nk.gateway.core.custom;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.nk.gateway.R;
import com.nk.gateway.databinding.FragmentBottomsheetBinding;

public class BottomSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    public static final String TAG = "BottomSheetFragment";

    private FragmentBottomsheetBinding binding;
    private OnDismissListener onDismissListener;
    /**
     * Most recent sheet from newInstance; the factories and dismissDialog read it, and onDestroy
     * clears it.
     */
    private static BottomSheetFragment instance;
    private ItemClickListener onClickListener;

    public interface ItemClickListener {
        void onItemClick(String item);
    }

    public interface OnDismissListener {
        void onDismiss();
    }
    /**
     * Dismisses any sheet still held before building the new one, so only one sheet from these
     * factories is tracked at a time.
     */
    public static BottomSheetFragment newInstance(ItemClickListener onItemClickListener, OnDismissListener onDismissListener) {
        if (instance != null) {
            instance.dismiss();
        }
        return instance = new BottomSheetFragment(onItemClickListener, onDismissListener);
    }

    /**
     * Same as the two-listener factory but with no dismiss listener, so onDismiss notifies nobody.
     */
    public static BottomSheetFragment newInstance(ItemClickListener onItemClickListener) {
        if (instance != null) {
            instance.dismiss();
        }
        return instance = new BottomSheetFragment(onItemClickListener);
    }
    /**
     * Private, so the listeners can only arrive through newInstance; a system rebuild uses the
     * public no-argument constructor and gets none.
     */
    private BottomSheetFragment(ItemClickListener onClickListener, OnDismissListener onDismissListener) {
        this.onClickListener = onClickListener;
        this.onDismissListener = onDismissListener;
    }

    private BottomSheetFragment(ItemClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Used by the system to rebuild a sheet that was shown when its activity was recreated.
     */
    public BottomSheetFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A rebuilt sheet has lost its listeners and the page's pending file input, so it closes.
        if (onClickListener == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        binding = FragmentBottomsheetBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each button sends a localized label string, not an id, so the listener must compare
        // against the same string resources.
        binding.cameraBtn.setOnClickListener(v ->
            onClickListener.onItemClick(view.getContext().getString(R.string.camera))
        );
        binding.photoPickerBtn.setOnClickListener(v ->
            onClickListener.onItemClick(view.getContext().getString(R.string.photo_picker))
        );
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Null for sheets made by the one-listener factory, for rebuilt sheets and after onDetach.
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static field lets go of a sheet that is gone, with its view and activity.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listeners so the sheet keeps no reference to its caller after leaving the
        // activity.
        onClickListener = null;
        onDismissListener = null;
    }

    @Override
    public void onClick(View view) {
        // Reads the label from the name_textView inside the clicked view and passes it on like the
        // button handlers do.
        TextView textView = view.findViewById(R.id.name_textView);
        onClickListener.onItemClick(textView.getText().toString());

        // Dismissal comes after notification, so the dismiss listener runs only after the item has
        // been handled.
        dismiss();
    }

    /**
     * Does nothing if no sheet has been created yet, or the last one is gone.
     */
    public static void dismissDialog() {
        if (instance != null) {
            instance.dismiss();
        }
    }
}
