/*
 * Lets a user create a sub-account under the vendor profile held in the cache: the form is filled
 * in, a region is picked from a province-city-district tree, and a registration request is sent.
 * On creation the root regions are requested. Unless the cache already holds the child lists, each
 * province then triggers a city request and each city a district request, all answered through
 * onConfigLoaded and told apart by their tags. Counters and two id-keyed maps gather the replies
 * until the tree can be assembled and the loading indicator hidden. The account name is checked
 * when its field loses focus, and saving registers only after that check has cleared the current
 * name; it then returns the new vendor to the caller and finishes.
 */
package qualador.crowdsource.activity.accountmanager;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.BaseActivity;
import qualador.crowdsource.dialog.OnRegionSelectedListener;
import qualador.crowdsource.dialog.RegionPickerDialog;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.request.GetChildRegionRequest;
import qualador.crowdsource.request.GetRootsRequest;
import qualador.crowdsource.request.RegisterBranchCompanyRequest;
import qualador.crowdsource.request.VenderCheckAccountRequest;
import qualador.crowdsource.util.DialogUtil;
import qualador.crowdsource.util.NetworkUtils;
import qualador.crowdsource.util.VenderDataCache;
import qualador.crowdsource.vendermodel.Region;
import qualador.crowdsource.vendermodel.Vender;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class AddChildAccountActivity extends BaseActivity implements ConfigListener, View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Tags set on each request, so that onConfigLoaded, which receives every reply, can tell which
     * request answered.
     */
    static final Integer ROOT_REGION_REQUEST = 3;
    static final Integer CITY_REGION_REQUEST = 4;
    static final Integer DISTRICT_REGION_REQUEST = 5;
    static final Integer REGISTER_REQUEST = 6;
    static final Integer CHECK_ACCOUNT_REQUEST = 7;
    @ViewInject(id= R.id.merchant_name_et)
    EditText merchantNameEt = null;
    @ViewInject(id= R.id.account_name_et)
    EditText accountNameEt = null;
    @ViewInject(id=R.id.phone_et)
    EditText phoneEt = null;
    @ViewInject(id=R.id.contact_name_et)
    EditText contactNameEt =null;
    @ViewInject(id= R.id.email_name_et)
    EditText emailEt = null;
    @ViewInject(id=R.id.region_name_et)
    TextView regionNameEt = null;
    @ViewInject(id= R.id.detail_address_name_et)
    EditText detailAddressNameEt =null;
    @ViewInject(id=R.id.finance_account_et)
    EditText financeAccountEt = null;
    @ViewInject(id= R.id.bank_account_et) EditText bankAccountEt = null;
    @ViewInject(id=R.id.save_btn_id)
    Button saveBtn = null;
    ImageButton backButton = null;
    ImageButton homeButton = null;
    String merchantName = null;
    String accountName = null;
    String phone = null;
    String contactName = null;
    String email = null;
    String region = null;
    String detailAddress = null;
    String financeAccount = null;
    String bankAccount = null;

    /**
     * Ids of the picked province, city and district. A level left null had no entries, and save
     * falls back to the level above it.
     */
    Integer provinceId;
    Integer cityId;
    Integer districtId;

    /**
     * The region tree is built from these. cityMap holds the city list of each province id and
     * districtMap the district list of each city id, and both maps are also written to the cache.
     */
    List<Region> provinces = new ArrayList<>();
    List<Region> cities = new ArrayList<>();
    Map<Integer, List<Region>> cityMap = new HashMap<>();

    List<Region> districts = new ArrayList<>();
    Map<Integer, List<Region>> districtMap = new HashMap<>();

    /**
     * cityRequestCount grows by the number of district requests sent, and districtDoneCount by one
     * for each successful district reply; the tree is assembled only when the two match.
     */
    Integer rootCount = 0;
    Integer cityRequestCount = 0;
    Integer districtDoneCount = 0;
    Vender venderProfile = null;
    Vender selectedVender = null;
    RegionPickerDialog regionDialog = null;
    /**
     * accountAvailable holds the result of the last account check and checkedAccount the name it
     * was run for; save needs both to agree with the current name.
     */
    boolean accountAvailable = false;
    String checkedAccount = null;
    Integer venderId = null;
    GetRootsRequest rootsRequest = null;
    RegisterBranchCompanyRequest registerRequest = null;
    VenderCheckAccountRequest checkAccountRequest = null;
    /**
     * Receives the picker's choice, stores the ids and shows the chosen names joined by spaces.
     * For example, a province "A" with no cities shows "A " and sets only provinceId. It also
     * replaces the shared cities and districts fields with the picked lists.
     */
    private OnRegionSelectedListener regionSelectListener = new OnRegionSelectedListener() {

        @Override
        public void onRegionSelected(int provinceIndex, int cityIndex, int districtIndex) {
            // The indexes come from the picker and are used as positions in the current lists. The
            // city and district ids are cleared first, so a level with no entries leaves no id.
            if (provinces != null && provinces.size() > 0) {
                Region province = provinces.get(provinceIndex);
                provinceId = province.getId();
                cityId = null;
                districtId = null;
                String regionName = province.getName() + " ";
                cities = province.getMchildList();
                if (cities != null && cities.size() > 0) {
                    Region city = cities.get(cityIndex);
                    cityId = city.getId();
                    regionName += city.getName() + " ";
                    districts = city.getMchildList();
                    if (districts != null && districts.size() > 0) {
                        Region district = districts.get(districtIndex);
                        districtId = district.getId();
                        regionName += district.getName();
                    }
                }
                regionNameEt.setText(regionName);
            }
        }

    };

    /** Builds the region tree once every city and district request has answered. */
    private void assembleRegionTreeIfComplete() {
        // Example: two provinces, P with three cities and Q with none. P's reply raises
        // cityRequestCount to 3. Q's reply calls this method with 0 of 3 done, so nothing is
        // built. The third district reply brings the count to 3 of 3 with two of two city lists
        // stored, so the tree is built then.
        if(districtDoneCount.equals(cityRequestCount) && cityMap.size() == provinces.size()) {
            districtDoneCount = 0;
            for (Region province:provinces) {
                List<Region> cities = cityMap.get(province.getId());
                province.setMchildList(cities);
                // A province whose city reply carried a null list gets no children and is skipped.
                if (cities == null) {
                    continue;
                }
                for (Region city:cities) {
                    city.setMchildList(districtMap.get(city.getId()));
                }
            }
            hideLoading();
        }
    }

    @Override
    public void onConfigLoaded(BaseRequest response) {
        if (response.getTag() == ROOT_REGION_REQUEST) {
            if(response.getResultCode() == 200) {
                provinces = ((GetRootsRequest)response).getRegions();
                rootCount = provinces.size();
                // The provinces are only walked here when the cache holds fewer city lists than
                // there are provinces. Otherwise the cached city and district lists are attached
                // directly, with no further requests.
                if(VenderDataCache.getRegionsByProvince() != null && VenderDataCache.getRegionsByProvince().size() < provinces.size()) {
                    if(provinces != null && provinces.size() > 0) {
                        for(Region region:provinces) {
                            // One city request is sent per province. Its reply comes back with the
                            // CITY_REGION_REQUEST tag, and its region id still names the province.
                            GetChildRegionRequest request = new GetChildRegionRequest(this);
                            request.setTag(CITY_REGION_REQUEST);
                            request.setRegionId(region.getId());
                            request.execute();
                        }
                    }
                } else {
                    hideLoading();
                    for (Region province: provinces) {
                        // This branch runs only when the cache holds a city list for every
                        // province, and each city takes its entry from the city cache.
                        List<Region> cities = VenderDataCache.getRegionsByProvince().get(province.getId());
                        province.setMchildList(cities);
                        for(Region city: cities) {
                            city.setMchildList(VenderDataCache.getRegionsByCity().get(city.getId()));
                        }
                    }

                }
            } else {
                hideLoading();
                NetworkUtils.showErrorToast(this, response.getResultCode(), response.getErrorMessage());
            }
        } else if (response.getTag() == CITY_REGION_REQUEST) {
            if(response.getResultCode() == 200) {
                GetChildRegionRequest request = (GetChildRegionRequest)response;
                cities = request.getRegions();
                // Stored under the province id the request was sent for, so replies may arrive in
                // any order.
                cityMap.put(request.getRegionId(), cities);
                // The whole map goes into the cache, and the next opening of this screen compares
                // its size with the province count.
                VenderDataCache.setRegionsByProvince(cityMap);
                if(cities != null && cities.size() > 0) {
                    for (Region city : cities) {
                        GetChildRegionRequest request2 = new GetChildRegionRequest(this);
                        request2.setTag(DISTRICT_REGION_REQUEST);
                        request2.setRegionId(city.getId());
                        request2.execute();
                    }
                    // Adds the number of district requests just sent; the successful district
                    // replies must reach this total before the tree is built.
                    cityRequestCount += cities.size();
                } else {
                    // A province with no cities that answers last leaves no
                    // district reply to build the tree.
                    assembleRegionTreeIfComplete();
                }
            } else {
                hideLoading();
                NetworkUtils.showErrorToast(this, response.getResultCode(), response.getErrorMessage());
            }
        } else if (response.getTag() == DISTRICT_REGION_REQUEST) {
            if(response.getResultCode() == 200) {
                districtDoneCount++;
                GetChildRegionRequest request = (GetChildRegionRequest)response;
                districts = request.getRegions();
                // Stored under the city id the request was sent for, so district replies may also
                // arrive in any order.
                districtMap.put(request.getRegionId(), districts);
                VenderDataCache.setRegionsByCity(districtMap);
                // once every district request has answered, build the region tree
                assembleRegionTreeIfComplete();
            } else {
                // A failed district answer does not count toward districtDoneCount, so the tree is
                // never built in that round; the loading indicator is hidden.
                hideLoading();
                NetworkUtils.showErrorToast(this, response.getResultCode(), response.getErrorMessage());
            }
        } else if (response.getTag() == CHECK_ACCOUNT_REQUEST) {
            hideLoading();
            if (response.getResultCode() == 200) {
                // Only the result is recorded here. Nothing is registered until save is pressed
                // again.
                accountAvailable = ((VenderCheckAccountRequest) response).isAvailable();

            } else {
                // Clearing the checked name makes the next save send the check again.
                checkedAccount = null;
                NetworkUtils.showErrorToast(this, response.getResultCode(), response.getErrorMessage());
            }
        } else if (response.getTag() == REGISTER_REQUEST) {
            hideLoading();
            if(response.getResultCode() == 200) {
                selectedVender = ((RegisterBranchCompanyRequest)response).getVender();
                Intent intent = new Intent(this, SubAccountListActivity.class);
                // The new vendor goes back to the caller with result code 200, and the screen
                // closes.
                intent.putExtra("vender", selectedVender);
                setResult(200, intent);
                finish();
            } else {
                NetworkUtils.showErrorToast(this, response.getResultCode(), response.getErrorMessage());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The profile is read from the cache on the first click. It supplies the parent id when
        // registering.
        if (venderProfile == null) {
            venderProfile = VenderDataCache.getVenderProfile();
        }
        if(view.getId() == R.id.region_name_et) {

            // The dialog is built once and keeps the ids and provinces given here; later clicks
            // reuse it.
            if(regionDialog == null) {
                regionDialog = new RegionPickerDialog(this, R.style.WheelDialog);
                regionDialog.setDialogTitle(getString(R.string.district_type));
                regionDialog.setProvinces(provinces);
                regionDialog.setSelectListener(regionSelectListener);
                regionDialog.setProvinceId(provinceId);
                regionDialog.setCityId(cityId);
                regionDialog.setDistrictId(districtId);
            }
            DialogUtil.adjustDialogSize(regionDialog);
            regionDialog.show();
        } else if(view.getId() == R.id.back_button_id) {
            finish();
        } else if (view.getId() == R.id.home_button_id) {
            showPopupMenu(view);
        } else if (view.getId() == R.id.save_btn_id) {
            // All fields are read on each save. The checks below stop at the first required field
            // left empty, in this order: merchant name, account name, contact, phone, detailed
            // address, region. Email, finance account and bank account may stay empty.
            merchantName = merchantNameEt.getText().toString();
            accountName = accountNameEt.getText().toString();
            phone = phoneEt.getText().toString();
            contactName = contactNameEt.getText().toString();
            email = emailEt.getText().toString();
            region = regionNameEt.getText().toString();
            detailAddress = detailAddressNameEt.getText().toString();
            financeAccount = financeAccountEt.getText().toString();
            bankAccount = bankAccountEt.getText().toString();
            if (TextUtils.isEmpty(merchantName)) {
                NetworkUtils.showToast(this, "请输入商户名");
            } else if (TextUtils.isEmpty(accountName)) {
                NetworkUtils.showToast(this, "请输入账户名");
            }else if (TextUtils.isEmpty(contactName)) {
                NetworkUtils.showToast(this, "请输入联系人姓名");
            }else if (TextUtils.isEmpty(phone)) {
                NetworkUtils.showToast(this, "请输入手机号");
            }
            else if (TextUtils.isEmpty(detailAddress)) {
                NetworkUtils.showToast(this, "请输入详细地址");
            } else if (TextUtils.isEmpty(region)) {
                NetworkUtils.showToast(this, "请输入所在区域");
            }else {
                registerRequest.setBankAccount(bankAccount);
                registerRequest.setContact(contactName);
                registerRequest.setDetailAddress(detailAddress);
                registerRequest.setMail(email);
                registerRequest.setVenderMobile(phone);
                registerRequest.setVenderName(merchantName);
                registerRequest.setVenderAccount(accountName);
                registerRequest.setBankAccountHolder(financeAccount);
                registerRequest.setVenderParentId(venderProfile.getVenderId());

                // The region id is the most specific level picked. Example: province 11, city 1101
                // and no district gives region 1101. Province 11 alone gives region 11.
                if (districtId == null) {
                    if (cityId == null) {
                        registerRequest.setVenderRegionId(provinceId);
                    } else {
                        registerRequest.setVenderRegionId(cityId);
                    }
                } else {
                    registerRequest.setVenderRegionId(districtId);
                }

                // The city id falls back to the province when no city was picked, so province 11
                // alone sends 11 as both the region id and the city id.
                if (cityId == null) {

                    registerRequest.setVenderCityId(provinceId);
                } else {
                    registerRequest.setVenderCityId(cityId);
                }

                // Registration only runs after the account check has reported the current name as
                // available. An unchecked name is sent for checking, and an unavailable one is reported.
                if(accountAvailable && accountName.equals(checkedAccount)) {
                    registerRequest.execute();
                    showLoading();
                } else if (!accountName.equals(checkedAccount)) {
                    // Sends the check for the current name as if its field had lost focus. The
                    // user has to press save again once the reply has arrived.
                    onFocusChange(accountNameEt, false);
                } else {
                    NetworkUtils.showToast(this, "账户名不可用");
                }

            }
        }  
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.activity_add_child_account);
        setTitleText("添加子账户");
        homeButton = (ImageButton) findViewById(R.id.home_button_id);
        homeButton.setOnClickListener(this);
        backButton = (ImageButton) findViewById(R.id.back_button_id);
        backButton.setOnClickListener(this);
        regionNameEt.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 0 when the extra is absent.
            venderId = intent.getIntExtra("vender_id", 0);
        }
        // The check and register requests are created once and reused; their fields are set again
        // before each execute.
        checkAccountRequest = new VenderCheckAccountRequest(this);
        checkAccountRequest.setTag(CHECK_ACCOUNT_REQUEST);
        accountNameEt.setOnFocusChangeListener(this);
        registerRequest = new RegisterBranchCompanyRequest(this);
        registerRequest.setTag(REGISTER_REQUEST);
        // Only the root request runs at start. The loading indicator stays until the region tree
        // is ready or a request fails.
        rootsRequest = new GetRootsRequest(this);
        rootsRequest.setTag(ROOT_REGION_REQUEST);
        rootsRequest.execute();
        showLoading();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view.getId() == R.id.account_name_et) {
            String account = ((EditText)view).getText().toString();
            // Checks only a non-empty name, and only when the field loses focus. Each check resets
            // availability to false until its reply arrives, so a save in between cannot register.
            if (!TextUtils.isEmpty(account) && !hasFocus) {
                checkedAccount = account;
                accountAvailable = false;
                checkAccountRequest.setAccount(account);
                checkAccountRequest.execute();
                showLoading();
            }
        }
    }
}
