/*
 * Lets a user give a shared image a title, a description and labels, then uploads either the image
 * alone or, for a tutorial, a zipped working folder, with those fields sent as form parameters.
 * onCreate reads the ShareImageBean from the launching intent. It then builds the preview, the
 * text counters and two label lists: custom labels ending in an add entry, and active labels
 * fetched from the server. Both label lists report changes through onLabelSelected, which keeps
 * the shared labelCount at or below 15. The first menu item is enabled only while the agreement
 * box is ticked; selecting it validates the input, opens a progress dialog fed by
 * uploadProgressListener and sends the request. The callback built by createSubmitCallback
 * re-enables the item, deletes temporary files and shows a result dialog.
 */
package com.sysalor.drawshow.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.adapters.SubmitLabelsAdapter;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.BaseBean;
import com.sysalor.drawshow.bean.LabelAdditionBean;
import com.sysalor.drawshow.bean.LabelBean;
import com.sysalor.drawshow.bean.LabelsBean;
import com.sysalor.drawshow.bean.ShareImageBean;
import com.sysalor.drawshow.bean.SubmitParamsBean;
import com.sysalor.drawshow.callback.ActionCallback;
import com.sysalor.drawshow.callback.OnLabelSelectedListener;
import com.sysalor.drawshow.callback.StringCallback;
import com.sysalor.drawshow.dialog.LabelAdditionDialog;
import com.sysalor.drawshow.dialog.SubmitResultDialog;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.glide.GlideApp;
import com.sysalor.drawshow.listener.TextChangeListener;
import com.sysalor.drawshow.manager.progress.ProgressListener;
import com.sysalor.drawshow.util.ClipboardUtils;
import com.sysalor.drawshow.util.FileUtils;
import com.sysalor.drawshow.util.KeyFileUtils;
import com.sysalor.drawshow.util.MapUtils;
import com.sysalor.drawshow.util.Preconditions;
import com.sysalor.drawshow.util.ToastUtil;
import com.sysalor.drawshow.view.NoCrashImageView;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Serves as the custom adapter's add-entry callback (ActionCallback) and as the receiver of a new
 * label name from LabelAdditionDialog (StringCallback). It is also the listener that both label
 * adapters report selection changes to.
 */
public class UploadActivity extends BaseActivity implements ActionCallback, StringCallback, OnLabelSelectedListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.niv_pre_image)
    NoCrashImageView nivPreImage;
    @BindView(R.id.et_title)
    EditText etTitle;
    @BindView(R.id.tv_title_num)
    TextView tvTitleNum;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_content_num)
    TextView tvContentNum;
    @BindView(R.id.rv_custom_labels)
    RecyclerView rvCustomLabels;
    @BindView(R.id.rv_active_labels)
    RecyclerView rvActiveLabels;
    @BindView(R.id.cb_agree)
    CheckBox cbAgree;
    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    @BindView(R.id.sv_container)
    ScrollView svContainer;
    @BindView(R.id.tv_agreement)
    TextView tvAgreement;
    /**
     * Read from the intent extra before any other setup in onCreate, because initViews,
     * setupCustomLabels and every submit step dereference it.
     */
    private ShareImageBean shareImageBean;

    /**
     * Shared by the submit flow, the progress listener and both result paths; it is set to null
     * once dismissed, so later progress updates are ignored.
     */
    private ProgressDialog progressDialog;
    private int labelCount;
    /**
     * Given to customLabelsAdapter, and the code indexes the adapter by this list's size, so both
     * must hold the same items. While the count is under the limit, the last element is the add
     * entry.
     */
    private List<MultiItemEntity> customLabelList = new ArrayList<>();
    /**
     * Holds the same LabelBean objects that the active adapter shows, so buildSubmitParams reads
     * their checked flags as they were toggled in the list.
     */
    private List<MultiItemEntity> activeLabelList = new ArrayList<>();
    /**
     * Mirrors the agreement checkbox; it starts true and onViewClicked flips it on each tap.
     */
    private boolean agreed = true;
    private SubmitLabelsAdapter customLabelsAdapter;
    private SubmitLabelsAdapter activeLabelsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStableSystemUi();
        setContentView(R.layout.activity_upload);
        // Binding must follow setContentView so the annotated views exist; every later step uses
        // them.
        ButterKnife.bind(this);
        currentPageName = getString(R.string.flag_page_submit);
        layoutId = 1015;
        menuEnabled = false;
        // Must run before initViews and setupCustomLabels, which both read shareImageBean.
        loadShareImageBean();
        initViews();
        setupCustomLabels();
        loadActiveLabels();
    }

    /**
     * Fetches the label configuration. The active list is shown only when success is "000" and the
     * active-label list is non-empty. It is hidden on an error or an empty list, and left as it
     * was for any other code.
     */
    private void loadActiveLabels() {
        ApiClient.getInstance().getLabelConfig(this, new ApiSubscriber<LabelsBean>() {
            @Override
            public void onError(Throwable e) {
                rvActiveLabels.setVisibility(View.GONE);
            }

            @Override
            public void onNext(LabelsBean labelsBean) {
                if ("000".equals(labelsBean.getSuccess()) && labelsBean != null) {
                    if (!Preconditions.isNullOrEmpty(labelsBean.getActivLabels())) {
                        setupActiveLabels(labelsBean.getActivLabels());
                        rvActiveLabels.setVisibility(View.VISIBLE);
                    } else {
                        rvActiveLabels.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Lays the server's active labels out as wrapping rows; vertical scrolling is turned off so
     * the RecyclerView never scrolls on its own.
     */
    private void setupActiveLabels(List<LabelBean> activeLabelList) {
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvActiveLabels.setLayoutManager(flexboxLayoutManager);
        activeLabelsAdapter = new SubmitLabelsAdapter(null, 12);
        activeLabelsAdapter.bindToRecyclerView(rvActiveLabels);
        activeLabelsAdapter.setOnLabelsChangedListener(this);
        // The parameter shadows the field: the field list is cleared, refilled from the parameter
        // and then handed to the adapter.
        this.activeLabelList.clear();
        this.activeLabelList.addAll(activeLabelList);
        activeLabelsAdapter.setNewData(this.activeLabelList);
    }

    private void setupCustomLabels() {
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvCustomLabels.setLayoutManager(flexboxLayoutManager);
        customLabelsAdapter = new SubmitLabelsAdapter(null, 11);
        customLabelsAdapter.bindToRecyclerView(rvCustomLabels);
        customLabelsAdapter.setOnLabelsChangedListener(this);
        customLabelsAdapter.setOnAddLabeClickListener(this);
        customLabelList.clear();
        int materialType = shareImageBean.getSubmitParamsBean().getMaterialType();
        if (materialType == 2 || materialType == 1) {
            String[] copyrightArr = getResources().getStringArray(R.array.copyright_list);
            LabelBean copyRightLabel = new LabelBean();
            copyRightLabel.setName(copyrightArr[0]);
            customLabelList.add(copyRightLabel);
            labelCount++;
        }
        LabelAdditionBean labelAdditionBean = new LabelAdditionBean();
        customLabelList.add(labelAdditionBean);
        labelCount++;
        customLabelsAdapter.setNewData(customLabelList);
    }

    private void loadShareImageBean() {
        Intent intent = getIntent();
        shareImageBean = intent.getParcelableExtra("shareImageBean");
    }

    private void initViews() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> {
            onNavigationClick(v);
        });
        // RoundedCorners(8) rounds the preview, and a random UUID signature gives each load a
        // fresh cache key, so a cached image for the same path is not reused.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(8))
                .signature(new com.bumptech.glide.signature.ObjectKey(UUID.randomUUID().toString()));
        GlideApp.with(this).load(shareImageBean.getImagePath()).apply(requestOptions).into(nivPreImage);
        etTitle.requestFocus();
        // Title input passes two ClipboardUtils filters around a 50-character length filter, which
        // matches the "/50" counter below.
        InputFilter[] filter = {ClipboardUtils.createInputFilter(), new InputFilter.LengthFilter(50), ClipboardUtils.createExtraInputFilter()};
        etTitle.setFilters(filter);
        etTitle.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter turns the accent colour once the limit is reached; for example, 50
                // characters shows "(50/50)" in accent, and 49 shows the normal colour.
                tvTitleNum.setText("(" + s.length() + "/50)");
                if (s.length() >= 50) {
                    tvTitleNum.setTextColor(getResources().getColor(R.color.colorAccent));
                } else {
                    tvTitleNum.setTextColor(getResources().getColor(R.color.color_vip_text));
                }
            }
        });
        etTitle.setOnFocusChangeListener((v, hasFocus) -> {
            onTitleFocusChanged(v, hasFocus);
        });
        etContent.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same counter scheme for the description, marked at 1000 characters.
                tvContentNum.setText("(" + s.length() + "/1000)");
                if (s.length() >= 1000) {
                    tvContentNum.setTextColor(getResources().getColor(R.color.colorAccent));
                } else {
                    tvContentNum.setTextColor(getResources().getColor(R.color.color_vip_text));
                }
            }
        });
        etContent.setOnFocusChangeListener((v, hasFocus) -> {
            onContentFocusChanged(v, hasFocus);
        });
        // Immersive mode is restored through onDialogResult whenever the keyboard closes.
        addKeyboardListener(this, (isShow, kbHeight) -> {
            onDialogResult(isShow, kbHeight);
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.upload_submit_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Title and content must be non-empty after trimming. Otherwise that field's hint turns red
     * and nothing is sent; a field that passes gets its normal hint colour back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        hideKeyboard();
        String titleStr = etTitle.getText().toString().trim();
        if (TextUtils.isEmpty(titleStr)) {
            etTitle.setHintTextColor(Color.parseColor("#E51052"));
            return false;
        } else {
            etTitle.setHintTextColor(getResources().getColor(R.color.upload_submit_title_color));
        }
        String contentStr = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(contentStr)) {
            etContent.setHintTextColor(Color.parseColor("#E51052"));
            return false;
        } else {
            etContent.setHintTextColor(getResources().getColor(R.color.upload_submit_title_color));
        }
        // When an image path exists, the working folder must pass KeyFileUtils.verifyKeyFile, with
        // an extra file name chosen by the image path's suffix. If the check fails, a tip is shown
        // and the submit stops.
        if (!TextUtils.isEmpty(shareImageBean.getImagePath())) {
            String tempSpecialFileName = "";
            if (shareImageBean.getImagePath().endsWith("thumbnail.png")) {
                tempSpecialFileName = "thumbnail.png";
            }
            if (shareImageBean.getImagePath().endsWith("export.png")) {
                tempSpecialFileName = "export.fpng";
            }
            File file = new File(shareImageBean.getSubmitParamsBean().getWorkingFolder());
            if (!KeyFileUtils.verifyKeyFile(file.getAbsolutePath(), tempSpecialFileName)) {
                ToastUtil.makeText(R.string.upload_check_tip).show();
                return false;
            }
        }
        //弹出进度弹框
        progressDialog = new ProgressDialog(this);
        // A horizontal bar from 0 to 100; the back key can cancel it, but a touch outside cannot.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.setMessage(getString(R.string.upload_text22));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMax(100);
            progressDialog.show();
        }
        // Disabled so the request cannot be sent twice; every callback path enables it again.
        item.setEnabled(false);
        SubmitParamsBean submitParamsBean = shareImageBean.getSubmitParamsBean();
        submitUpload(submitParamsBean, item);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Item 0's enabled state follows the agreement box each time the menu is prepared again
        // after invalidateOptionsMenu.
        MenuItem item = menu.getItem(0);
        item.setEnabled(cbAgree.isChecked());
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Tutorials upload the working folder as a zip named from the current time and the user id.
     * That name is stored on submitParamsBean so deleteTempFiles can later find <fileName>.zip.
     * Other submissions upload only the image, and both paths share the params, the progress
     * listener and the callback.
     */
    private void submitUpload(SubmitParamsBean submitParamsBean, MenuItem item) {
        if (submitParamsBean.isUploadTutorial()) {
            String fileName = System.currentTimeMillis() + "_" + App.getInstance().getCurrentUser().getCustInfo().getId();
            submitParamsBean.setFileName(fileName);
            ApiClient.getInstance().uploadZipFile(this, submitParamsBean.getWorkingFolder(),
                    submitParamsBean.getImagePath(), fileName,
                    buildSubmitParams(submitParamsBean), uploadProgressListener, createSubmitCallback(submitParamsBean, item));
        } else {
            ApiClient.getInstance().uploadFileWithParams(this, submitParamsBean.getImagePath(),
                    buildSubmitParams(submitParamsBean), uploadProgressListener, createSubmitCallback(submitParamsBean, item));
        }
    }

    private HashMap<String, String> buildSubmitParams(SubmitParamsBean submitParamsBean) {
        HashMap<String, String> params = new HashMap<>();
        params.put("custId", App.getInstance().getCurrentUser().getCustInfo().getId());
        params.put("appType", String.valueOf(App.sessionCounter));
        params.put("name", etTitle.getText().toString().trim());
        params.put("type", "1");
        params.put("hasTutorial", submitParamsBean.isUploadTutorial() ? "1" : "0");
        // Copy ids are sent only when they are neither -1 nor 0.
        if (submitParamsBean.getCopyTutorialId() != -1 && submitParamsBean.getCopyTutorialId() != 0) {
            params.put("copyTutorialId", submitParamsBean.getCopyTutorialId() + "");
        }
        if (submitParamsBean.getCopyUploadId() != -1 && submitParamsBean.getCopyUploadId() != 0) {
            params.put("copyUploadId", submitParamsBean.getCopyUploadId() + "");
        }
        int count = 0;
        StringBuilder labelBuilder = new StringBuilder();
        if (!Preconditions.isNullOrEmpty(activeLabelList)) {
            for (int i = 0; i < activeLabelList.size(); i++) {
                if (activeLabelList.get(i) instanceof LabelBean) {
                    LabelBean labelBean = (LabelBean) activeLabelList.get(i);
                    if (labelBean.isChecked()) {
                        if (count != 0) {
                            labelBuilder.append(",");
                        }
                        labelBuilder.append(labelBean.getName());
                        count++;
                    }
                }
            }
        }
        // the "add label" entry is no LabelBean, so it is skipped; at the limit it is gone
        if (!Preconditions.isNullOrEmpty(customLabelList) && customLabelList.size() > 1) {
            for (int i = 0; i < customLabelList.size(); i++) {
                if (customLabelList.get(i) instanceof LabelBean) {
                    LabelBean customLabel = (LabelBean) customLabelList.get(i);
                    if (count != 0) {
                        labelBuilder.append(",");
                    }
                    labelBuilder.append(customLabel.getName());
                    count++;
                }
            }
        }
        params.put("label", labelBuilder.toString());
        params.put("worksBrief", etContent.getText().toString().trim());
        // A fresh timestamp name, separate from the tutorial zip name set in submitUpload.
        params.put("fileName", System.currentTimeMillis() + "_usershare.png");
        params.put("referWorksName", "");
        params.put("referWorksUrl", "");
        MapUtils.removeEmptyEntries(params);
        return params;
    }

    /**
     * Both onError and a response whose success isn't "000" go to handleSubmitFailure; only a
     * "000" response shows the success dialog.
     */
    public ApiSubscriber<BaseBean> createSubmitCallback(final SubmitParamsBean submitParamsBean, final MenuItem item) {
        return new ApiSubscriber<BaseBean>() {
            @Override
            public void onError(Throwable e) {
                item.setEnabled(true);
                handleSubmitFailure(submitParamsBean);
            }

            @Override
            public void onNext(BaseBean baseBean) {
                handleResult(baseBean);
            }

            private void handleResult(BaseBean baseBean) {
                item.setEnabled(true);
                if (submitParamsBean.isUploadTutorial()) {
                    // Tutorial zips are removed after any response, whether it succeeded or
                    // failed.
                    deleteTempFiles(submitParamsBean);
                }
                if ("000".equals(baseBean.getSuccess())) {
                    FileUtils.deletePath(StoragePaths.getTempDir() + "uploadsubmit.txt");
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.setProgress(100);
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    showSuccessDialog();
                } else {
                    // The failure dialog comes first, then the server's message as a toast when
                    // one is given.
                    handleSubmitFailure(submitParamsBean);
                    if (!TextUtils.isEmpty(baseBean.getMsg())) {
                        ToastUtil.makeText(baseBean.getMsg()).show();
                    }
                }
            }
        };
    }

    /**
     * Shared failure cleanup: removes the tutorial temp files and uploadsubmit.txt, closes the
     * progress dialog and shows a result dialog with code "001".
     */
    private void handleSubmitFailure(SubmitParamsBean submitParamsBean) {
        if (submitParamsBean.isUploadTutorial()) {
            deleteTempFiles(submitParamsBean);
        }
        FileUtils.deletePath(StoragePaths.getTempDir() + "uploadsubmit.txt");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setProgress(100);
            progressDialog.dismiss();
            progressDialog = null;
        }
        new SubmitResultDialog()
                .setResultCode("001")
                .show(getSupportFragmentManager(), "submitResult");
    }

    /**
     * Deletes the zipTemp folder and <fileName>.zip from the working folder; this relies on
     * submitUpload having set fileName first.
     */
    private void deleteTempFiles(SubmitParamsBean submitParamsBean) {
        String tempZipTutorialPath = submitParamsBean.getWorkingFolder() + File.separator + "zipTemp";
        FileUtils.deletePath(tempZipTutorialPath, true);
        String workZipPath = submitParamsBean.getWorkingFolder() + File.separator + submitParamsBean.getFileName() + ".zip";
        FileUtils.deletePath(workZipPath, true);
    }

    /**
     * A click toggles the checkbox itself, then setChecked(agreed) forces it to the flipped field
     * value, and invalidateOptionsMenu makes onPrepareOptionsMenu read it again.
     */
    @OnClick({R.id.cb_agree, R.id.tv_agreement})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cb_agree:
                agreed = !agreed;
                cbAgree.setChecked(agreed);
                invalidateOptionsMenu();
                break;
            case R.id.tv_agreement:
                openUrl("http://www.appsite.example/terms.html");
                break;
        }
    }

    /**
     * Takes the name entered in LabelAdditionDialog and routes it through onLabelSelected as a
     * checked type-0 label, which inserts it before the add entry.
     */
    @Override
    public void onResult(@NonNull String result) {
        hideKeyboard();
        LabelBean labelBean = new LabelBean();
        labelBean.setName(result);
        onLabelSelected(true, labelBean, 0);
    }

    /**
     * Closing the success dialog finishes the activity.
     */
    private void showSuccessDialog() {
        new SubmitResultDialog()
                .setResultCode("000")
                .setDismissListener(dialog -> {
                    onSubmitDialogDismissed(dialog);
                })
                .show(getSupportFragmentManager(), "submitResult");
    }

    /**
     * Opens LabelAdditionDialog with this activity as its result callback, and clears focus from
     * both text fields.
     */
    @Override
    public void onAction() {
        LabelAdditionDialog labelAdditionDialog = new LabelAdditionDialog();
        labelAdditionDialog.setOnLabelAddedCompleteListener(this);
        labelAdditionDialog.show(getSupportFragmentManager(), "LabelAdditionDialog");
        etTitle.clearFocus();
        etContent.clearFocus();
    }

    /**
     * The count is changed first, so updateLabelList already sees it including this label.
     */
    @Override
    public void onLabelSelected(boolean checked, LabelBean labelBean, int labelType) {
        labelCount = checked ? labelCount + 1 : labelCount - 1;
        updateLabelList(checked, labelBean, labelType);
    }

    /**
     * isAccessCustomization carries the checked flag from onLabelSelected. Type 0 inserts into or
     * removes from the custom list, and type 1 only redraws the active list.
     */
    private void updateLabelList(boolean isAccessCustomization, LabelBean labelBean, int labelType) {
        // Example: with the count at 14, adding a label makes 15. If the last item is not of type
        // 1, the label is refused (an active label the adapter checked is unchecked again) and
        // the count goes back to 14.
        if (isAccessCustomization && (labelCount >= 15) && customLabelList.get(customLabelList.size() - 1).getItemType() == 0) {
            ToastUtil.makeText(R.string.detail_label_to_max).show();
            labelBean.setChecked(false);
            if (isAccessCustomization) {
                labelCount--;
            }
            return;
        }
        switch (labelType) {
            case 0:
                if (isAccessCustomization) {
                    // Inserted at size-1, just before the add entry, which stays last while under
                    // the limit.
                    customLabelsAdapter.addData(customLabelList.size() - 1, labelBean);
                } else {
                    // Looks the label up by equals; a label that isn't found leaves the list
                    // unchanged.
                    if (customLabelList.contains(labelBean)) {
                        customLabelsAdapter.remove(customLabelList.indexOf(labelBean));
                    }
                }
                break;
            case 1:
                activeLabelsAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        // drop the "add label" entry once the limit is exceeded, bring it back when below it
        if (labelCount > 15 && customLabelList.get(customLabelList.size() - 1).getItemType() == 1) {
            customLabelsAdapter.remove(customLabelList.size() - 1);
            labelCount--;
        }
        if (labelCount < 15 && customLabelList.get(customLabelList.size() - 1).getItemType() == 0) {
            LabelAdditionBean labelAdditionBean = new LabelAdditionBean();
            customLabelsAdapter.addData(customLabelList.size(), labelAdditionBean);
            labelCount++;
        }
    }

    //上传进度监听
    public ProgressListener uploadProgressListener = new ProgressListener() {
        @Override
        public void onProgress(long totalLength, long currentSize) {
            // Scaled to 99, so the bar reaches 100 only in the response handlers; for example, 512
            // of 1024 bytes gives 49.
            int currentProgress = (int) (currentSize * 99 / totalLength);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.setProgress(currentProgress);
            }
        }

        @Override
        public void onResponse(Call call, Response response) {

        }

        @Override
        public void onFailure(Call call, Throwable t) {

        }
    };

    private void onSubmitDialogDismissed(DialogInterface dialog) {
        finish();
    }

    private void onNavigationClick(View view) {
        finish();
    }

    /**
     * Only a keyboard hide re-enters immersive mode.
     */
    private void onDialogResult(boolean isShow, int kbHeight) {
        if (!isShow) {
            enableImmersiveMode();
        }
    }

    /**
     * The hint is blanked while the field has focus and restored when it loses focus.
     */
    private void onContentFocusChanged(View v, boolean hasFocus) {
        etContent.setHint(hasFocus ? "" : getResources().getString(R.string.upload_default_hint));
    }

    /**
     * Same hint handling for the title field.
     */
    private void onTitleFocusChanged(View v, boolean hasFocus) {
        etTitle.setHint(hasFocus ? "" : getResources().getString(R.string.upload_title_hint));
    }
}
