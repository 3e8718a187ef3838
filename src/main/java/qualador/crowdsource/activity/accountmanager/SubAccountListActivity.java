/*
 * Shows the child accounts of one vender in a list that can be narrowed by status radio buttons or
 * by a local search. onCreate wires the views and calls requestSubAccounts. That sends an
 * asynchronous GetChildAccountRequest, whose answer arrives in onConfigLoaded. onConfigLoaded
 * stores the full result in allVenders, fills the adapter and builds the title summary from
 * per-status counts. The filter and search handlers never send a request: they rebuild a list from
 * allVenders and hand it to the adapter, so they only see the last loaded data. Coming back from
 * the add-account screen with result 200 and a data Intent starts a fresh load.
 */
package qualador.crowdsource.activity.accountmanager;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.BaseActivity;
import qualador.crowdsource.adapter.ChildAccountListAdapter;
import qualador.crowdsource.enums.EnableState;
import qualador.crowdsource.enums.EnableStatus;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.request.GetChildAccountRequest;
import qualador.crowdsource.util.NetworkUtils;
import qualador.crowdsource.util.VenderDataCache;
import qualador.crowdsource.vendermodel.SimpleVender;
import qualador.crowdsource.vendermodel.Vender;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.log4j.Logger;

public class SubAccountListActivity extends BaseActivity implements ConfigListener,View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, TextView.OnEditorActionListener {
    private final Logger logger = Logger.getLogger(getClass());
    /**
     * Tags that tell the callbacks apart. loadRequestCode marks the list request so that
     * onConfigLoaded handles only its own results. addChildRequestCode is the
     * startActivityForResult code that onActivityResult checks.
     */
    private  static final Integer loadRequestCode = 1;
    private  static final Integer addChildRequestCode = 2;
    LinearLayout searchLayout = null;
    ImageView searchImg = null;
    ImageView clearImg = null;
    PullToRefreshListView pullRefreshList = null;
    ListView listView = null;
    View emptyView = null;
    /**
     * The three status counters are only filled while onConfigLoaded builds the title. They are
     * reset to 0 after each title, so a later load does not add onto the old values.
     */
    Integer totalCount = 0;
    Integer pendingCount = 0;
    Integer enabledCount = 0;
    Integer disabledCount = 0;
    @ViewInject(id = R.id.account_status_radiogroup_id)RadioGroup accountStatusRadiogroup = null;
    @ViewInject(id = R.id.all_radiobutton_id)RadioButton allRadiobutton = null;
    @ViewInject(id = R.id.daishenhe_account_radiobutton_id)RadioButton daishenheAccountRadiobutton = null;
    @ViewInject(id = R.id.qiyongzhong_account_radiobutton_id)RadioButton qiyongzhongAccountRadiobutton = null;
    @ViewInject(id = R.id.yitingyong_account_radiobutton_id)RadioButton yitingyongAccountRadiobutton = null;
    @ViewInject(id = R.id.title_info_tv)TextView mTitleInfoTv = null;
    @ViewInject(id = R.id.add_child_account_button_id)Button addChildAccountButton = null;
    @ViewInject(id = R.id.search_content_et_id)EditText searchContentEt = null;
    @ViewInject(id = R.id.search_btn_id)TextView searchBtn = null;
    @ViewInject(id = R.id.no_subaccount_img) ImageView noSubaccountImg = null;
    @ViewInject(id = R.id.has_subaccount_layout)LinearLayout hasSubaccountLayout = null;
    ImageButton backButton = null;
    ImageButton homeButton = null;
    GetChildAccountRequest listRequest = null;
    /**
     * allVenders holds the last full server result, or an empty list before the first load, and is
     * the source for every filter and search. searchResults is reused and cleared at the start of
     * each search.
     */
    List<SimpleVender> allVenders = new ArrayList<SimpleVender>();
    List<SimpleVender> searchResults = new ArrayList<SimpleVender>();
    ChildAccountListAdapter adapter = null;
    /**
     * Taken from the intent's "vender" extra when present; otherwise requestSubAccounts or onClick
     * fills it from VenderDataCache when it is first needed.
     */
    Vender currentVender = null;
    /**
     * Holds the status code of the last radio button chosen in onCheckedChanged, which compares
     * each vender against it.
     */
    Integer statusFilter ;
    String searchKeyword;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature is requested before setContentView, because Android rejects
        // requestWindowFeature once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.child_account_list_activity);
        setTitleText("账户管理");
        homeButton = (ImageButton)this.findViewById(R.id.home_button_id);
        homeButton.setOnClickListener(this);
        backButton = (ImageButton)this.findViewById(R.id.back_button_id);
        backButton.setOnClickListener(this);
        Intent intent = this.getIntent();
        if(intent != null){
            currentVender = (Vender)intent.getSerializableExtra("vender");
        }
        accountStatusRadiogroup.setOnCheckedChangeListener(this);
        addChildAccountButton.setOnClickListener(this);
        clearImg =(ImageView)findViewById(R.id.clear_img_id);
        clearImg.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        searchImg = (ImageView)findViewById(R.id.search_img_id);
        searchContentEt = (EditText) findViewById(R.id.search_content_et_id);
        searchContentEt.setOnEditorActionListener(this);

        searchContentEt.setOnFocusChangeListener(this);
        searchLayout = (LinearLayout) findViewById(R.id.search_layout_id);

        mTitleInfoTv=(TextView)findViewById(R.id.title_info_tv);
        pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView = pullRefreshList.getRefreshableView();
        emptyView = LayoutInflater.from(this).inflate(R.layout.list_view_empty_layout, null);
        pullRefreshList.setEmptyView(emptyView);

        // Pull gestures are switched off and both refresh callbacks below are empty, so the list
        // only changes through requestSubAccounts and the local filters and searches.
        pullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);

        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {

            }
        });
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);
        // The adapter starts with an empty list; the first successful load fills it through
        // setVendors.
        List<SimpleVender> children = new ArrayList<>();
        adapter = new ChildAccountListAdapter(children, this);
        pullRefreshList.setAdapter(adapter);
        // Starts the first load; its result arrives in onConfigLoaded.
        requestSubAccounts();
    }
    /**
     * Fetches the child accounts for currentVender. If neither the intent nor the cache supplies a
     * vender, getVenderId throws a NullPointerException.
     */
    public void requestSubAccounts(){
        if(currentVender == null){
            currentVender = VenderDataCache.getVenderProfile();
        }
        // A new request object is built for every call and tagged with loadRequestCode, which is
        // the only tag onConfigLoaded acts on.
        listRequest = new GetChildAccountRequest(this);
        listRequest.setTag(loadRequestCode);
        listRequest.setVendorId(currentVender.getVenderId());
        listRequest.execute();

    }

    @Override
    public void onConfigLoaded(BaseRequest baseRequest) {

        // Results with any other tag are ignored. A failed result shows an error toast and leaves
        // the list, the counters and the title as they were.
        if(baseRequest.getTag() == loadRequestCode){
            hideLoading();
            if(baseRequest.getResultCode() == 200){
                allVenders = ((GetChildAccountRequest)baseRequest).getChildren();
                // A null list is treated as an empty one.
                if(allVenders == null){
                    allVenders = new ArrayList<SimpleVender>();
                }
                // An empty result shows the placeholder image and hides the list layout, and the
                // adapter keeps whatever rows it had before.
                if(allVenders != null && allVenders.size() == 0){
                    noSubaccountImg.setVisibility(View.VISIBLE);
                    hasSubaccountLayout.setVisibility(View.GONE);
                }else{
                    noSubaccountImg.setVisibility(View.GONE);
                    hasSubaccountLayout.setVisibility(View.VISIBLE);
                    this.adapter.setVendors(allVenders);
                    this.totalCount = allVenders.size();
                    // Each vender adds to at most one counter, checked in pending, enabled, then
                    // disabled order. For example, 5 children with statuses pending, pending,
                    // enabled, disabled and unknown give 2/1/1. The unknown one appears only in
                    // the total. A null status is skipped, as the filters below skip nulls.
                    for(SimpleVender vender:allVenders){
                        if(vender.getVenderStatus() == null){
                            continue;
                        }
                        if(vender.getVenderStatus().equals(EnableState.DAI_SHEN_HE.getCode())){
                            pendingCount++;
                            continue;
                        }
                        if(vender.getVenderStatus().equals(EnableState.QI_YONG_ZHONG.getCode())){
                            enabledCount ++;
                            continue;
                        }
                        if(vender.getVenderStatus().equals(EnableState.YI_TING_YONG.getCode())){
                            disabledCount ++;
                        }
                    }
                }
                // The title is built in both branches, so an empty result still shows a total of 0
                // and three status counts of 0. The first number is allVenders.size(), which
                // includes venders with a null or unrecognised status even though none of the
                // three status figures counts them.
                String titleInfo = "共有合作商户 "+allVenders.size()+" 个," +
                        "待审核 "+pendingCount+" 个，"+
                        "启用中 "+enabledCount+" 个，"+
                        "已停用 "+disabledCount+" 个";
                this.mTitleInfoTv.setText(titleInfo);
                // Without this reset the next load would add its counts on top of these.
                pendingCount = 0;
                enabledCount = 0;
                disabledCount = 0;

            }else{
                NetworkUtils.showErrorToast(this, baseRequest.getResultCode(), baseRequest.getRemark());
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list reloads only for the add-account screen, and only when it returns result code
        // 200 with a non-null Intent; any other result leaves the list as it is.
        if(requestCode == addChildRequestCode){
            if(resultCode == 200){
                if(data != null){
                    requestSubAccounts();
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each case starts again from allVenders, so switching buttons never narrows a list that
        // is already filtered or searched. The three status cases keep venders whose status equals
        // the chosen EnableState code and skip null statuses. For example, statuses pending,
        // enabled and pending give two rows for the DAI_SHEN_HE button. The ALL case passes
        // allVenders itself to the adapter.
        List<SimpleVender> filteredVenders = new  ArrayList<SimpleVender>();
        switch (checkedId){
            case R.id.all_radiobutton_id:
                statusFilter = EnableStatus.ALL.getCode();
                this.adapter.setVendors(allVenders);
                break;
            case R.id.daishenhe_account_radiobutton_id:
                statusFilter = EnableState.DAI_SHEN_HE.getCode();
                filteredVenders.clear();
                for(SimpleVender vender : allVenders){
                    if(vender.getVenderStatus() != null && vender.getVenderStatus().equals(statusFilter)){
                        filteredVenders.add(vender);
                    }
                }
                adapter.setVendors(filteredVenders);
                break;
            case R.id.qiyongzhong_account_radiobutton_id:
                statusFilter = EnableState.QI_YONG_ZHONG.getCode();
                filteredVenders.clear();
                for(SimpleVender vender : allVenders){
                    if(vender.getVenderStatus() != null && vender.getVenderStatus().equals(statusFilter)){
                        filteredVenders.add(vender);
                    }
                }
                adapter.setVendors(filteredVenders);
                break;
            case R.id.yitingyong_account_radiobutton_id:
                statusFilter = EnableState.YI_TING_YONG.getCode();
                filteredVenders.clear();
                for(SimpleVender vender : allVenders){
                    if(vender.getVenderStatus() != null && vender.getVenderStatus().equals(statusFilter)){
                        filteredVenders.add(vender);
                    }
                }
                adapter.setVendors(filteredVenders);
                break;
            // Any other checked id, including -1 after the group is cleared, leaves the adapter
            // unchanged.
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The vender is resolved before any branch runs, so the add-account button can read an id
        // even when the activity was opened without a "vender" extra.
        if(currentVender == null){
            currentVender  = VenderDataCache.getVenderProfile();
        }
        if(v.getId() == R.id.add_child_account_button_id){
            Intent intent = new Intent(this, AddChildAccountActivity.class);
            // The new screen gets only the vender id. Its result comes back through
            // onActivityResult under addChildRequestCode.
            intent.putExtra("vender_id", currentVender.getVenderId());
            startActivityForResult(intent, addChildRequestCode);
        }else if(v.getId() == R.id.back_button_id){
            finish();
        }else if(v.getId() == R.id.home_button_id){
            showPopupMenu(v);
        }else if(v.getId() == R.id.search_btn_id){
            // If NetworkUtils.isPhoneNumber accepts the keyword, it must equal a vender's mobile
            // number exactly. Any other keyword is matched as a case-sensitive substring of the
            // vender name, so a text that appears in two names gives two rows. The matches replace
            // the adapter content whatever status button is checked. An empty keyword only shows a
            // toast.
            searchKeyword = searchContentEt.getText().toString();
            if(!TextUtils.isEmpty(searchKeyword)){
                searchResults.clear();
                if(NetworkUtils.isPhoneNumber(searchKeyword)){
                    for(SimpleVender vender:allVenders){
                        if(vender.getVenderMobile().equals(searchKeyword)){
                            searchResults.add(vender);
                        }
                    }

                }else{
                    for(SimpleVender vender:allVenders){
                        if(vender.getVenderName().contains(searchKeyword)){
                            searchResults.add(vender);
                        }
                    }
                }
                adapter.setVendors(searchResults);
            }else{
                NetworkUtils.showToast(this, "请输入搜索内容");
            }
        }else if(v.getId() == R.id.clear_img_id){
            // Only the text is emptied; the list keeps the last search result until a filter
            // button or a reload sets it again.
            searchContentEt.setText("");
        }
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The active search icon and the clear button show only while the search box has focus.
        // The image drawable is removed first so that the background resource is what shows.
        if (v.getId() == R.id.search_content_et_id) {
            if (hasFocus) {
                //搜索按钮可用
                searchImg.setImageDrawable(null);
                searchImg.setBackgroundResource(R.mipmap.search_order_icon_on);
                clearImg.setVisibility(View.VISIBLE);
            } else {
                searchImg.setImageDrawable(null);
                searchImg.setBackgroundResource(R.mipmap.search_order);
                clearImg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row clicks are only logged; this list opens no detail screen.
        logger.debug("onItemClick position = "+position+", id = "+id);

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Pressing the keyboard's search action in the search box runs the same matching as the
        // search button, using the text of the view that raised the action.
        if (v.getId() == R.id.search_content_et_id) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchKeyword = v.getText().toString();
                if(!TextUtils.isEmpty(searchKeyword)){
                    searchResults.clear();
                    if(NetworkUtils.isPhoneNumber(searchKeyword)){
                        for(SimpleVender vender:allVenders){
                            if(vender.getVenderMobile().equals(searchKeyword)){
                                searchResults.add(vender);
                            }
                        }

                    }else{
                        for(SimpleVender vender:allVenders){
                            if(vender.getVenderName().contains(searchKeyword)){
                                searchResults.add(vender);
                            }
                        }
                    }
                    adapter.setVendors(searchResults);
                }else{
                    NetworkUtils.showToast(this, "请输入搜索内容");
                }
            }
        }
        // Returning false leaves the action unconsumed, so the system's default handling for it
        // still runs.
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();


    }

    @Override
    public void onResume() {
        super.onResume();


    }


}
