/*
 * Lets the user choose two folders, stored under the keys temp_path and cid_path, and shows the
 * current choice for each. onViewCreated loads both stored paths into their labels and makes the
 * two tap targets open the FolderPicker activity with request code 1002 or 1003. onActivityResult
 * reads the picked path from the result extras under the key data, saves it under the key that
 * matches the request code and updates the matching label.
 */
package arbiter.network.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import arbiter.network.R;
import arbiter.network.util.SharedPrefUtil;

import lib.folderpicker.FolderPicker;

public class PathFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onViewCreated and used by the click handlers; onActivityResult fetches its own
     * instance instead.
     */
    private SharedPrefUtil prefUtil;
    TextView tvSdr;
    TextView tvCellid;
    TextView sdr_Path;
    TextView cellId_path;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_path, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        prefUtil = SharedPrefUtil.getSharedPrefUtil(getActivity());
        sdr_Path = view.findViewById(R.id.sdr_path_tv);
        cellId_path = view.findViewById(R.id.cellid_path);

        tvCellid = view.findViewById(R.id.tvCellid);
        tvSdr = view.findViewById(R.id.tvSdr);
        tvSdr.setOnClickListener(this::onClick);
        tvCellid.setOnClickListener(this::onClick);

        // The labels show the stored paths; onActivityResult sets them again when a folder is picked.
        sdr_Path.setText(prefUtil.getString("temp_path"));
        cellId_path.setText(prefUtil.getString("cid_path"));


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSdr: {

                Toast.makeText(getActivity(), "SDR Path Selected", Toast.LENGTH_SHORT).show();
                prefUtil.saveString("temp_path", prefUtil.getString("temp_path"));
                // Request code 1002 tells onActivityResult to write the picked folder to temp_path
                // and its label.
                startActivityForResult(new Intent(getContext(), FolderPicker.class), 1002);

                break;
            }
            case R.id.tvCellid: {
                Toast.makeText(getActivity(), "Cell ID Path Selected", Toast.LENGTH_SHORT).show();
                prefUtil.getString("cid_path");
                prefUtil.saveString("cid_path", prefUtil.getString("cid_path"));
                // 1003 is handled by the else branch, so any request code other than 1002 writes
                // cid_path.
                startActivityForResult(new Intent(getContext(), FolderPicker.class), 1003);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled picker leaves both stored paths unchanged.
        if (resultCode == Activity.RESULT_OK) {
            try {
                String path_sdr = "";
                SharedPrefUtil prefUtil = SharedPrefUtil.getSharedPrefUtil(getActivity());
                // Missing extras throw here and are caught, so neither stored path nor label
                // changes.
                path_sdr = data.getExtras().getString("data");
                if (requestCode == 1002) {
                    prefUtil.saveString("temp_path", path_sdr);
                    sdr_Path.setText(path_sdr);
                } else {
                    prefUtil.saveString("cid_path", path_sdr);
                    cellId_path.setText(path_sdr);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
