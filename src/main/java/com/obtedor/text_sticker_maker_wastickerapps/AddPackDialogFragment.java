package com.obtedor.text_sticker_maker_wastickerapps;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * Asks for a new pack name, creates the pack and reports the name to packNameListener. The dialog
 * stays open while the name is rejected.
 */
public class AddPackDialogFragment extends android.support.v4.app.DialogFragment {


    TextInputEditText packNameInput;
    TextInputLayout packNameLayout;

    OnPackNameListener packNameListener;

    public AddPackDialogFragment() {
        // Required empty public constructor
    }


    /**
     * Both parameters are ignored, and the fragment carries no arguments.
     */
    public static AddPackDialogFragment newInstance(StickerPack stickerPack, String actionType) {
        AddPackDialogFragment f = new AddPackDialogFragment();
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.lay_add_pocket, null, false);
        assert view != null;
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());

        // No listener is attached here. The real handler is set in onStart() once the dialog exists, so
        // a rejected name does not dismiss it.
        builder.setPositiveButton("Continue", null);
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) { dismiss(); }
        });

        (builder.getContext()).getTheme().applyStyle(R.style.MyAlertDialog, true);
        builder.setView(view);

        // Looked up again in onResume() through the dialog, which shows this layout.
        packNameLayout = (TextInputLayout) view.findViewById(R.id.texxxx);
        return builder.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                      Bundle savedInstanceState) {
        // The alert dialog from onCreateDialog holds the layout, so the fragment has no view of its own.
        return  null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        // The positive button gets its own listener so that the dialog is not dismissed on click
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    packNameLayout.setError(null);

                    String packName = packNameInput.getText().toString();
                    try {
                        // The name serves as both identifier and name. Any exception from
                        // construction or creation is shown as the field error.
                        StickerPack stickerPack = new StickerPack(packName, packName);

                        StickerPackStore.createStickerPack(getContext(), stickerPack);

                        // The host must assign packNameListener before a valid name is entered,
                        // because this class never sets it.
                        packNameListener.onPackNameEntered(packName);
                    } catch (Exception e) {
                        packNameLayout.setError(e.getMessage());
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Looked up through the dialog so the references point to the views on screen.
        packNameInput = (TextInputEditText) getDialog().findViewById(R.id.edtPocket);
        packNameLayout = (TextInputLayout) getDialog().findViewById(R.id.texxxx);
    }
}
