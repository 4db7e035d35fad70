/*
 * Lists every stored project from DemoDB, lets the user add a new one, and opens a project's
 * details or returns a chosen project to the caller. Setup must run in a fixed order: init creates
 * the database and finds the views, setAdapter loads the list into ProjectsbottomAdapter, and
 * setupView wires the add button. The add dialog and the ProjectDetails result both change
 * main_projectlist in place and then call listIsEmpty to show or hide the empty placeholder. Back
 * navigation and the start action both pass through HomeActivity.BackPressedAd, and the activity
 * finishes only in its BackScreen callback.
 */
package com.belraren.myhours.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belraren.myhours.R;
import com.belraren.myhours.adapters.ProjectsbottomAdapter;
import com.belraren.myhours.adapters.RecyclerViewAdapter;
import com.belraren.myhours.db.DemoDB;
import com.belraren.myhours.interfaces.NewRecordRecyclerClickTask;
import com.belraren.myhours.interfaces.RecyclerItemClick;
import com.belraren.myhours.models.ModelProjectDetal;
import com.belraren.myhours.utils.AdConstant;
import com.belraren.myhours.utils.BetterActivityResult;
import com.belraren.myhours.utils.Constant;
import com.belraren.myhours.utils.adBackScreenListener;

import java.util.ArrayList;

public class AllProjects extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * Shared by the adapter and both update paths, so it must stay the same instance once
     * setAdapter assigns it; later changes clear it or insert into it instead of reassigning it.
     */
    public ArrayList<ModelProjectDetal> main_projectlist;
    RecyclerView recyclerview_botttom;
    RecyclerViewAdapter mAdapter;
    public ProjectsbottomAdapter adapter_bottom;
    LinearLayout no_data_layout, newproject;
    DemoDB db;


    FrameLayout frmMainBannerView, frmShimmer;

    FrameLayout bannerView;
    /**
     * An index into the list from Constant.getcolorlist, so that list needs at least seven entries
     * or get(6) throws; because it is a field, the next dialog opens with the last colour picked.
     */
    public int positionForBorder = 6;
    /**
     * Created as a field so it exists before onCreate runs; project clicks launch ProjectDetails
     * through it and handle the result in a lambda.
     */
    private BetterActivityResult<Intent, ActivityResult> activityLauncher = BetterActivityResult.registerActivityForResult(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_all_project);

        setToolbar();

        frmMainBannerView = findViewById(R.id.frmMainBannerView);
        frmShimmer = findViewById(R.id.frmShimmer);
        bannerView = findViewById(R.id.bannerView);

        AdConstant.loadBanner(this, frmMainBannerView, frmShimmer, bannerView);

        init();
        setAdapter();
        setupView();
    }

    private void setupView() {
        newproject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallDailogForAddProject();
            }
        });
    }

    private void CallDailogForAddProject() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        View mView = getLayoutInflater().inflate(R.layout.dialog_add_project, null);
        mBuilder.setView(mView);
        final AlertDialog dialog = mBuilder.create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        EditText add_project = mView.findViewById(R.id.add_project);
        TextView save = mView.findViewById(R.id.save);
        TextView cancel = mView.findViewById(R.id.cancel);
        ImageView cross = mView.findViewById(R.id.cross);
        // A local grid of colour swatches inside the dialog, which shadows the project-list field
        // of the same name.
        RecyclerView recyclerview_botttom = mView.findViewById(R.id.recyclerview_botttom);

        ArrayList<Integer> finalColorlist = Constant.getcolorlist(AllProjects.this);
        recyclerview_botttom.setLayoutManager(new GridLayoutManager(AllProjects.this, 5, RecyclerView.VERTICAL, false));

        add_project.setBackgroundColor(finalColorlist.get(positionForBorder));
        // Tapping a swatch stores its index in positionForBorder and repaints the name field, so
        // the colour saved is the last one tapped.
        mAdapter = new RecyclerViewAdapter(AllProjects.this, finalColorlist, true, positionForBorder, new NewRecordRecyclerClickTask() {
            @Override
            public void onClick(int newpos) {
                positionForBorder = newpos;
                add_project.setBackgroundColor(finalColorlist.get(positionForBorder));
            }
        });
        recyclerview_botttom.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set on every Save tap, before the name is checked.
                SplashScreen.isRated = true;
                // Trimming only affects the check: a name of spaces is rejected, but "  Site A "
                // passes and is stored with its spaces, because the untrimmed text is used below.
                if (add_project.getText().toString().trim().length() == 0) {
                    Toast.makeText(AllProjects.this, "Enter Project Name", Toast.LENGTH_SHORT).show();
                } else {
                    String projectName = add_project.getText().toString();
                    // The name is stored with three zero numeric values and the chosen colour
                    // index, and the returned row id becomes the model's id.
                    long projectId = db.AddProductMas(projectName, 0, 0, 0, positionForBorder);
                    // A projectId of zero or less leaves the dialog open and adds nothing to the
                    // list.
                    if (projectId > 0) {
                        ModelProjectDetal projectDetal = new ModelProjectDetal(projectName, projectId, 0, 0, 0, positionForBorder);
                        // Inserting at index 0 puts the new project at the top without reloading
                        // from the database.
                        main_projectlist.add(0, projectDetal);
                        adapter_bottom.notifyDataSetChanged();
                        listIsEmpty();
                        dialog.dismiss();
                    }
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Acts on whatever view in the activity has focus; if nothing has focus, it does nothing.
        hideKeyboard(this);

    }

    private void setAdapter() {
        // Replaces the empty list created in init with the rows from the database; the adapter
        // keeps a reference to this list.
        main_projectlist = db.getAllProjectsList();
        adapter_bottom = new ProjectsbottomAdapter(AllProjects.this, main_projectlist, new RecyclerItemClick() {
            @Override
            public void onClick(long id, long taskid) {
                Intent intent = new Intent(AllProjects.this, ProjectDetails.class);
                intent.putExtra(Constant.PASSPID, id);
                intent.putExtra(Constant.PASSTID, taskid);
                // If ProjectDetails is already in the task, the activities above it are cleared
                // and that instance is reused.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activityLauncher.launch(intent, result -> {
                    Intent data = result.getData();
                    if (data != null) {
                        // A missing extra reads as false, so the list is reloaded only when
                        // ProjectDetails explicitly reports a change.
                        if (data.getBooleanExtra("ISCHANGE", false)) {
                            // Clearing and refilling the same list, instead of assigning a new
                            // one, keeps the adapter's reference valid.
                            main_projectlist.clear();
                            main_projectlist.addAll(db.getAllProjectsList());
                            adapter_bottom.notifyDataSetChanged();
                            listIsEmpty();
                        }
                    }
                });
            }

            @Override
            public void onStartClick(long pid, long startdate, long tid) {
                // The result is sent only after the ad callback fires; code 1001 with the project
                // id, start date and task id tells the caller which project to start.
                HomeActivity.BackPressedAd(AllProjects.this, new adBackScreenListener() {
                    @Override
                    public void BackScreen() {
                        Intent intent = new Intent();
                        intent.putExtra("ProjectId", pid);
                        intent.putExtra("StartDate", startdate);
                        intent.putExtra("TaskId", tid);
                        setResult(1001, intent);
                        finish();
                    }
                });
            }
        });
        recyclerview_botttom.setHasFixedSize(true);
        recyclerview_botttom.setLayoutManager(new LinearLayoutManager(this));
        recyclerview_botttom.setAdapter(adapter_bottom);
        listIsEmpty();
    }

    private void init() {
        db = new DemoDB(this);
        main_projectlist = new ArrayList<>();
        no_data_layout = findViewById(R.id.no_data_layout);
        newproject = findViewById(R.id.newproject);
        recyclerview_botttom = findViewById(R.id.recyclerview_botttom);
    }

    private void setToolbar() {
        toolbar = findViewById(R.id.toobars);
        toolbar.setTitle(getResources().getString(R.string.all_project));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Back is routed through the ad handler, so the toolbar's up arrow ends the screen the
        // same way the system back button does.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        HomeActivity.BackPressedAd(this, new adBackScreenListener() {
            @Override
            public void BackScreen() {
                AllProjects.this.finish();
            }
        });
    }

    /**
     * Static, so any activity can use it to hide the soft keyboard from its currently focused
     * view.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View currentFocusedView = activity.getCurrentFocus();
        if (currentFocusedView != null) {
            inputMethodManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Must be called after every change to main_projectlist, or the placeholder can remain visible
     * over rows, or hidden when there are none.
     */
    public void listIsEmpty() {
        if (main_projectlist.size() > 0) {
            no_data_layout.setVisibility(View.GONE);
        } else {
            no_data_layout.setVisibility(View.VISIBLE);
        }
    }


}
