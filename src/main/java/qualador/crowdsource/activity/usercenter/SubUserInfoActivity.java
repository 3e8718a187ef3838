/*
 * Shows a sub-user's merchant profile and lets each field be edited. onCreate fetches the vender
 * detail, and its reply fills the views and starts a region chain: provinces, then the cities of
 * each province, then the districts of each city. The three levels are then linked into a tree and
 * the vender's region name is looked up. Every request reports back through onConfigLoaded, which
 * branches on the request tag. Returning edit screens trigger a fresh detail fetch whose reply
 * previews the changed field, while a region pick sends an update request directly.
 */
package qualador.crowdsource.activity.usercenter;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.BaseActivity;
import qualador.crowdsource.dialog.BankPickerDialog;
import qualador.crowdsource.dialog.OnRegionSelectedListener;
import qualador.crowdsource.dialog.RegionPickerDialog;
import qualador.crowdsource.enums.ProfileField;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.request.BankAllRequest;
import qualador.crowdsource.request.GetChildRegionRequest;
import qualador.crowdsource.request.GetParentsRegionRequest;
import qualador.crowdsource.request.GetRootsRequest;
import qualador.crowdsource.request.UpdateBranchCompanyRequest;
import qualador.crowdsource.request.VenderDetailRequest;
import qualador.crowdsource.util.DialogUtil;
import qualador.crowdsource.util.NetworkUtils;
import qualador.crowdsource.util.VenderDataCache;
import qualador.crowdsource.vendermodel.Bank;
import qualador.crowdsource.vendermodel.Region;
import qualador.crowdsource.vendermodel.Vender;
import qualador.crowdsource.vendermodel.VenderUserAccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 用户中心-子用户信息页面Activity
 * 内容包括一系列子用户信息Item
 */
public class SubUserInfoActivity extends BaseActivity implements ConfigListener, View.OnClickListener {
    //维修人员的姓名、邮箱、手机号码编辑
    public static final Integer REQUEST_CONTACT_EDIT = 1;
    //详细地址
    public static final Integer REQUEST_DETAIL_ADDRESS = 3;
    //银行账户
    public static final Integer REQUEST_BANK_ACCOUNT = 5;
    //加载省份列表
    public static final Integer TASK_LOAD_VENDER_DETAIL = 6;
    //加载省份下的城市
    static final Integer TASK_LOAD_PROVINCE_CHILDREN = 7;
    //加载城市下的区县
    static final Integer TASK_LOAD_CITY_CHILDREN = 8;
    static final Integer TASK_LOAD_REGION_DETAIL = 10;

    //联系信息
    public static final Integer TASK_LOAD_CONTACT = 12;
    //详细地址
    public static final Integer TASK_LOAD_DETAIL_ADDRESS = 13;
    //银行账户
    public static final Integer TASK_LOAD_BANK_ACCOUNT = 14;
    //加载商户数据
    public static final Integer TASK_LOAD_VENDER = 15;
    //商户名称
    public static final Integer REQUEST_SHANGHU_NAME = 16;
    //加载区域名称
    public static final Integer TASK_LOAD_REGION_NAME = 17;
    //更新区域
    public static final Integer TASK_UPDATE_REGION = 18;
    //更新信息
    public static final Integer TASK_UPDATE_INFO = 19;
    /**
     * Tag of the detail reload after the merchant name edit returns; its reply previews the new
     * name.
     */
    public static final Integer TASK_LOAD_SHANGHU_NAME = 20;
    //银行开户人
    public static final Integer REQUEST_BANK_HOLDER = 21;
    /**
     * Tag of the detail reload after the account holder edit returns; its reply previews the first
     * account's holder.
     */
    public static final Integer TASK_LOAD_BANK_HOLDER=22;


    /**
     * Bound to the layout view by id through the ViewInject annotation, like the other annotated
     * view fields below.
     */
    @ViewInject(id = R.id.top_layout_id)
    LinearLayout topLayout = null;

    @ViewInject(id = R.id.region_layout)
    LinearLayout regionLayout = null;

    @ViewInject(id = R.id.detail_address_layout)
    LinearLayout detailAddressLayout = null;

    @ViewInject(id = R.id.bank_account_holder_layout)
    LinearLayout bankAccountHolderLayout = null;

    @ViewInject(id = R.id.bank_account_holder_tv)
    TextView bankAccountHolderTv = null;

    @ViewInject(id = R.id.bank_account_layout)
    LinearLayout bankAccountLayout = null;


    @ViewInject(id = R.id.bank_account_tv)
    TextView bankAccountTv = null;

    /**
     * 联系人姓名
     */
    @ViewInject(id = R.id.contact_name_tv)
    TextView contactNameTv = null;
    /**
     * 电话
     */
    @ViewInject(id = R.id.contact_phone_tv)
    TextView contactPhoneTv = null;
    /**
     * 邮箱地址
     */
    @ViewInject(id = R.id.contact_email_tv)
    TextView contactEmailTv = null;

    /**
     * 城市区县
     */
    @ViewInject(id = R.id.region_name_tv)
    TextView regionNameTv = null;

    /**
     * 详细地址
     */
    @ViewInject(id = R.id.detail_address_tv)
    TextView detailAddressTv = null;

    /**
     * 维修点名称
     */
    @ViewInject(id = R.id.vender_name_tv_id)
    TextView venderNameTv = null;

    /**
     * 商户名称
     */
    @ViewInject(id = R.id.shanghu_name_tv)
    TextView shanghuNameTv = null;

    @ViewInject(id = R.id.shanghu_name_layout)
    LinearLayout shanghuNameLayout = null;

    /**
     * Looked up by id in onCreate instead of through ViewInject.
     */
    ImageButton homeButton=null;

    /**
     * Ids from the latest region pick, null until the picker reports one; each pick first resets
     * the city and district ids to null.
     */
    Integer selectedProvinceId;
    Integer selectedCityId;
    Integer selectedDistrictId;

    String contactName = null;
    String contactPhone = null;
    String contactEmail = null;
    String detailAddress = null;
    String bankAccount = null;
    String bankAccountHolder = null;
    String shanghuName = null;
    /**
     * Set to the number of provinces in the roots reply.
     */
    Integer regionCount = 0;
    /**
     * Running count of district requests sent; it grows by each province's city count as that
     * province's reply arrives.
     */
    Integer subRegionTotal = 0;
    /**
     * Count of district replies received; the tree is assembled when it equals subRegionTotal and
     * every province has answered, after which it is reset to 0.
     */
    Integer loadedSubRegionCount = 0;

    /**
     * Profile shown on screen; each successful detail or update reply replaces it.
     */
    Vender currentVender = null;


    /**
     * Created on the first region click and reused for every later click.
     */
    RegionPickerDialog regionDialog = null;

    //区域列表
    List<Region> provinceList = new ArrayList<Region>();
    /**
     * Holds the latest city reply, and later the cities of the picked province.
     */
    List<Region> cityList = new ArrayList<Region>();
    /**
     * Province id to its cities, one entry per province reply, so its size counts the provinces
     * that have answered.
     */
    Map<Integer, List<Region>> cityMap = new HashMap<Integer, List<Region>>();
    List<Region> districtList = new ArrayList<Region>();
    /**
     * City id to its districts, one entry per district reply.
     */
    Map<Integer, List<Region>> districtMap = new HashMap<Integer, List<Region>>();

    //开户银行列表
    List<Bank> bankList = new ArrayList<Bank>();
    BankPickerDialog loadingHelper = null;

    GetRootsRequest rootsRequest = null;

    /**
     * Created in onCreate with the vender id when one is known; the picker listener sets the tag
     * and region id before each execute.
     */
    UpdateBranchCompanyRequest regionUpdateRequest = null;

    BankAllRequest simpleRequest = null;

    /**
     * 商户信息请求
     */
    VenderDetailRequest venderRequest = null;

    /**
     * 区域名称查询
     */
    GetParentsRegionRequest regionNameRequest = null;

    /** Builds the region tree once every city and district request has answered. */
    private void assembleRegionTreeIfComplete() {
        // Both checks are needed because replies arrive in any order. With provinces A (3 cities)
        // and B (2 cities): if A answers and its 3 district replies come back first, loaded 3
        // equals total 3, but cityMap holds 1 of 2 provinces, so nothing happens. Once B answers,
        // the total becomes 5 and the fifth district reply builds the tree. Integer.equals
        // compares the values.
        if (loadedSubRegionCount.equals(subRegionTotal) && cityMap.size() == provinceList.size()) {
            // After the reset, loaded 0 no longer matches the total, so a later check in the same
            // round does not rebuild the tree.
            loadedSubRegionCount = 0;
            for (Region region : provinceList) {
                List<Region> subList = cityMap.get(region.getId());
                region.setMchildList(subList);
                // A province without cities keeps a null child list and gets no districts.
                if (subList == null) {
                    continue;
                }
                for (Region subRegion : subList) {
                    subRegion.setMchildList(districtMap.get(subRegion.getId()));
                }
            }
            // The name lookup starts only once the tree is linked. It reads currentVender's region
            // id, which the TASK_LOAD_VENDER reply set before the regions were requested.
            this.regionNameRequest = new GetParentsRegionRequest(this);
            this.regionNameRequest.setRegionId(currentVender.getVenderRegionId());
            this.regionNameRequest.setTag(SubUserInfoActivity.TASK_LOAD_REGION_NAME);
            this.regionNameRequest.execute();
        }
    }

    @Override
    public void onConfigLoaded(BaseRequest request) {
        // Each branch handles the reply whose tag was set before execute. Result code 200 is
        // success; any other code shows an error toast with the server's remark.
        if (request.getTag() == TASK_LOAD_VENDER_DETAIL) {
            if (request.getResultCode() == 200) {
                provinceList = ((GetRootsRequest) request).getRegions();
                regionCount = provinceList.size();
                // Province replies are fetched from the network only when the cached province map
                // exists and is empty. Otherwise the tree is linked straight from the cached
                // province and city maps.
                if (VenderDataCache.getRegionsByProvince() != null && VenderDataCache.getRegionsByProvince().isEmpty()) {
                    if (provinceList != null && provinceList.size() > 0) {
                        for (Region province : provinceList) {
                            // One city request per province; cityMap's size then shows how many of
                            // them have answered.
                            GetChildRegionRequest task = new GetChildRegionRequest(this);
                            task.setTag(SubUserInfoActivity.TASK_LOAD_PROVINCE_CHILDREN);
                            task.setRegionId(province.getId());
                            task.execute();
                        }
                    }
                } else {
                    for (Region region : provinceList) {
                        List<Region> regionList = VenderDataCache.getRegionsByProvince().get(region.getId());
                        region.setMchildList(regionList);
                        if (regionList == null) {
                            continue;
                        }
                        for (Region subRegion : regionList) {
                            subRegion.setMchildList(VenderDataCache.getRegionsByCity().get(subRegion.getId()));
                        }
                    }
                    this.regionNameRequest = new GetParentsRegionRequest(this);
                    this.regionNameRequest.setRegionId(currentVender.getVenderRegionId());
                    this.regionNameRequest.setTag(SubUserInfoActivity.TASK_LOAD_REGION_NAME);
                    this.regionNameRequest.execute();
                    // Keeps the loading indicator up until the region name reply hides it.
                    this.showLoading();
                }
            } else {
                this.hideLoading();
                NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
            }
        } else if (request.getTag() == TASK_LOAD_PROVINCE_CHILDREN) {
            if (request.getResultCode() == 200) {
                GetChildRegionRequest reg = (GetChildRegionRequest) request;
                cityList = reg.getRegions();
                // Keyed by the province id carried on the request itself, so out-of-order replies
                // still land under the right province.
                cityMap.put(reg.getRegionId(), cityList);
                // The cache is refreshed after each province reply, so a later visit can take the
                // cached path.
                VenderDataCache.setRegionsByProvince(cityMap);
                if (cityList != null && cityList.size() > 0) {
                    for (Region city : cityList) {
                        GetChildRegionRequest task = new GetChildRegionRequest(this);
                        task.setTag(SubUserInfoActivity.TASK_LOAD_CITY_CHILDREN);
                        task.setRegionId(city.getId());
                        task.execute();
                    }
                    // The total is raised after this province's district requests are sent, e.g.
                    // from 3 to 5 for a province with 2 cities.
                    subRegionTotal = subRegionTotal + cityList.size();
                } else {
                    // A province with no cities that answers last leaves no
                    // district reply to build the tree.
                    assembleRegionTreeIfComplete();
                }
            } else {
                this.hideLoading();
                NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
            }
        } else if (request.getTag() == TASK_LOAD_CITY_CHILDREN) {
            if (request.getResultCode() == 200) {
                // Counted before the map is updated, so the check below includes this reply.
                loadedSubRegionCount++;
                GetChildRegionRequest reg = (GetChildRegionRequest) request;
                districtList = reg.getRegions();
                // Keyed by the city id carried on the request.
                districtMap.put(reg.getRegionId(), districtList);
                VenderDataCache.setRegionsByCity(districtMap);
                // 所有城市的区县都已加载完成后组装区域树
                assembleRegionTreeIfComplete();
            } else {
                this.hideLoading();
                NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
            }
        } else if (request.getTag() == TASK_LOAD_VENDER) {
            if (request.getResultCode() == 200) {
                // The vender from this reply is cached and shown, then the region chain begins.
                currentVender = ((VenderDetailRequest) request).getVender();
                VenderDataCache.setVenderProfile(currentVender);
                this.fillVenderInfo(this.currentVender);

                // Regions load only after the vender, because the region name lookup needs
                // currentVender's region id.
                rootsRequest = new GetRootsRequest(this);
                rootsRequest.setTag(SubUserInfoActivity.TASK_LOAD_VENDER_DETAIL);
                rootsRequest.execute();
            } else {
                NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
            }
        } else if (request.getTag() == TASK_UPDATE_REGION) {
            if (request.getResultCode() == 200) {
                // The region update reply carries the updated vender. The name lookup that follows
                // replaces the label the picker wrote with the names the server returns.
                currentVender = ((UpdateBranchCompanyRequest) request).getVender();
                VenderDataCache.setVenderProfile(currentVender);
                this.fillVenderInfo(VenderDataCache.getVenderProfile());

                this.regionNameRequest = new GetParentsRegionRequest(this);
                this.regionNameRequest.setRegionId(currentVender.getVenderRegionId());
                this.regionNameRequest.setTag(SubUserInfoActivity.TASK_LOAD_REGION_NAME);
                this.regionNameRequest.execute();
                NetworkUtils.showToast(this, "修改信息成功");
            } else {
                NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
            }
        } else if (request.getTag() == TASK_UPDATE_INFO) {
            // Hides the indicator before checking the result, so it clears on failure too.
            this.hideLoading();
            if (request.getResultCode() == 200) {
                currentVender = ((UpdateBranchCompanyRequest) request).getVender();
                VenderDataCache.setVenderProfile(currentVender);
                this.fillVenderInfo(VenderDataCache.getVenderProfile());
                NetworkUtils.showToast(this, "修改信息成功");
            } else {
                NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
            }
        } else if (request.getTag() == TASK_LOAD_CONTACT) {
            this.hideLoading();
            if (request.getResultCode() == 200) {
                // Reply to the reload after the contact edit; the contact name is set again only
                // when the vender has a detail object.
                currentVender = ((VenderDetailRequest) request).getVender();
                this.fillVenderInfo(currentVender);
                VenderDataCache.setVenderProfile(currentVender);

                //预览修改的结果
                if (currentVender.getVenderDetail() != null) {
                    this.contactNameTv.setText(currentVender.getContact());
                }
            } else {
                NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
            }
        } else if (request.getTag() == TASK_LOAD_DETAIL_ADDRESS) {
            this.hideLoading();
            if (request.getResultCode() == 200) {
                // Reply to the reload after the address edit; the address is previewed from the
                // vender detail when it exists.
                currentVender = ((VenderDetailRequest) request).getVender();
                VenderDataCache.setVenderProfile(currentVender);
                this.fillVenderInfo(currentVender);

                //预览修改的结果
                if (currentVender.getVenderDetail() != null) {
                    this.detailAddressTv.setText(currentVender.getVenderDetail().getDetailAddress());
                }
            } else {
                NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
            }
        }else if(request.getTag()==TASK_LOAD_BANK_HOLDER){
            this.hideLoading();
            if (request.getResultCode() == 200) {
                currentVender = ((VenderDetailRequest) request).getVender();
                this.fillVenderInfo(currentVender);
                VenderDataCache.setVenderProfile(currentVender);
                // Only the first user account is shown. The size check guards get(0) against an
                // empty account list.
                if (currentVender.getUserAccounts() != null && currentVender.getUserAccounts().size() > 0 && currentVender.getUserAccounts().get(0) != null) {
                    //预览修改的结果
                    this.bankAccountHolderTv.setText(currentVender.getUserAccounts().get(0).getBankAccountHolder());
                }
            } else {
                NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
            }
        }

        else if (request.getTag() == TASK_LOAD_BANK_ACCOUNT) {
            this.hideLoading();
            if (request.getResultCode() == 200) {
                // Reply to the reload after the bank account edit; only the first user account is
                // previewed.
                currentVender = ((VenderDetailRequest) request).getVender();
                this.fillVenderInfo(currentVender);
                VenderDataCache.setVenderProfile(currentVender);
                if (currentVender.getUserAccounts() != null && currentVender.getUserAccounts().size() > 0 && currentVender.getUserAccounts().get(0) != null) {
                    //预览修改的结果
                    this.bankAccountTv.setText(currentVender.getUserAccounts().get(0).getBankAccount());
                }
            } else {
                NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
            }
        } else if (request.getTag() == TASK_LOAD_REGION_NAME) {
            this.hideLoading();
            if (request.getResultCode() == 200) {
                // Each name is followed by a space, e.g. names "A", "B" and "C" give "A B C ". A
                // null list leaves the label empty.
                String regionName = "";
                List<Region> regionList = ((GetParentsRegionRequest) request).getRegions();
                if (regionList != null) {
                    for (Region region : regionList) {
                        regionName += region.getName() + " ";
                    }
                }
                this.regionNameTv.setText(regionName);
            } else {
                NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
            }
        } else if (request.getTag() == TASK_LOAD_SHANGHU_NAME) {
            this.hideLoading();
            if (request.getResultCode() == 200) {
                // Reply to the reload after the merchant name edit.
                currentVender = ((VenderDetailRequest) request).getVender();
                VenderDataCache.setVenderProfile(currentVender);
                this.fillVenderInfo(currentVender);
                //预览修改的结果
                this.shanghuNameTv.setText(currentVender.getVenderName());
            } else {
                NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
            }
        }
    }

    /**
     * 填充商户用户子用户数据到UI元素之上
     */
    public void fillVenderInfo(Vender vender) {
        // A null vender leaves every view as it was. A missing detail or account list leaves only
        // its own views unchanged.
        if (vender != null) {
            //用户账户名
            this.venderNameTv.setText(vender.getVenderName());
            //联系人
            this.contactNameTv.setText(vender.getContact());
            //联系人的手机号码
            this.contactPhoneTv.setText(vender.getVenderMobile());
            //商户名称
            this.shanghuNameTv.setText(vender.getVenderName());
            if (vender.getVenderDetail() != null) {
                this.contactEmailTv.setText(vender.getVenderDetail().getMail());
                this.detailAddressTv.setText(vender.getVenderDetail().getDetailAddress());
            }
            // Only the first user account is shown. The size check keeps get(0) from running on an
            // empty list.
            if (vender.getUserAccounts() != null && vender.getUserAccounts().size()>0&&vender.getUserAccounts().get(0) != null) {
                //银行账号
                this.bankAccountTv.setText(vender.getUserAccounts().get(0).getBankAccount());
                this.bankAccountHolderTv.setText(vender.getUserAccounts().get(0).getBankAccountHolder());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch needs result code 200 and a non-null intent. The returning screen must put
        // a vender under "vender", since its id is read at once. The branch then re-fetches the
        // detail with the shared venderRequest, and the tag decides which view the reply previews.
        if (requestCode == REQUEST_CONTACT_EDIT && resultCode == 200) {
            if (data != null) {
                Vender vender = (Vender) data.getSerializableExtra("vender");
                venderRequest.setTag(TASK_LOAD_CONTACT);
                currentVender=vender;
                venderRequest.setVendorId(currentVender.getVenderId());
                venderRequest.execute();
                this.showLoading();
            }
        } else if (requestCode == REQUEST_DETAIL_ADDRESS && resultCode == 200) {
            if (data != null) {
                Vender vender = (Vender) data.getSerializableExtra("vender");
                venderRequest.setTag(TASK_LOAD_DETAIL_ADDRESS);
                currentVender=vender;
                venderRequest.setVendorId(currentVender.getVenderId());
                venderRequest.execute();
                this.showLoading();
            }
        } else if (requestCode == REQUEST_BANK_ACCOUNT && resultCode == 200) {
            if (data != null) {
                Vender vender = (Vender) data.getSerializableExtra("vender");
                venderRequest.setTag(TASK_LOAD_BANK_ACCOUNT);
                currentVender=vender;
                venderRequest.setVendorId(currentVender.getVenderId());
                venderRequest.execute();
                this.showLoading();
            }
        }else if (requestCode == REQUEST_BANK_HOLDER && resultCode == 200) {
            if (data != null) {
                Vender vender = (Vender) data.getSerializableExtra("vender");
                venderRequest.setTag(TASK_LOAD_BANK_HOLDER);
                currentVender=vender;
                venderRequest.setVendorId(currentVender.getVenderId());
                venderRequest.execute();
                this.showLoading();
            }
        }  //维修点-商户名
        else if (requestCode == REQUEST_SHANGHU_NAME && resultCode == 200) {
            if (data != null) {
                Vender vender = (Vender) data.getSerializableExtra("vender");
                venderRequest.setTag(TASK_LOAD_SHANGHU_NAME);
                currentVender=vender;
                venderRequest.setVendorId(currentVender.getVenderId());
                venderRequest.execute();
                this.showLoading();
            }
        }

    }

    @Override
    public void onClick(View v) {
        // A click can come before currentVender is set, so it falls back to the cached profile.
        if (this.currentVender == null) {
            this.currentVender = VenderDataCache.getVenderProfile();
        }
        if (v.getId() == R.id.region_name_tv || v.getId() == R.id.region_layout) {
            // The dialog gets its provinces and the selected ids only here, on the first click.
            // Later clicks just resize and show it.
            if (regionDialog == null) {
                regionDialog = new RegionPickerDialog(this, R.style.WheelDialog);
                regionDialog.setDialogTitle(this.getString(R.string.district_type));
                regionDialog.setProvinces(provinceList);
                regionDialog.setSelectListener(regionPickListener);
                regionDialog.setProvinceId(selectedProvinceId);
                regionDialog.setCityId(selectedCityId);
                regionDialog.setDistrictId(selectedDistrictId);
            }
            DialogUtil.adjustDialogSize(regionDialog);
            regionDialog.show();
            // Returns at once, so none of the branches below run for a region click.
            return;
        } else if (v.getId() == R.id.top_layout_id) {
            //修改个人信息
            contactName = contactNameTv.getText().toString();
            contactPhone = contactPhoneTv.getText().toString();
            contactEmail = contactEmailTv.getText().toString();
            Intent intent = new Intent(this, ModifyUserInfoActivity.class);
            intent.putExtra("contact_name", contactName);
            intent.putExtra("contact_phone", contactPhone);
            intent.putExtra("contact_email", contactEmail);
            if (currentVender != null) {
                intent.putExtra("vender_id", currentVender.getVenderId());
            }
            this.startActivity(intent);
        } else if (v.getId() == R.id.detail_address_layout) {
            detailAddress = detailAddressTv.getText().toString();
            Intent intent = new Intent(this, ModifyBranchUserSingleInfoActivity.class);
            // Single-field edits share ModifyBranchUserSingleInfoActivity. modify_type carries the
            // ProfileField code of the field, and the request code routes the result back to the
            // matching branch of onActivityResult.
            intent.putExtra("modify_type", ProfileField.详细地址.getCode());
            intent.putExtra("detail_address", detailAddress);
            intent.putExtra("vender_id", currentVender.getVenderId());
            this.startActivityForResult(intent, REQUEST_DETAIL_ADDRESS);
        }else if(v.getId()==R.id.bank_account_holder_layout){
            bankAccountHolder = bankAccountHolderTv.getText().toString();
            Intent intent = new Intent(this, ModifyBranchUserSingleInfoActivity.class);
            intent.putExtra("modify_type", ProfileField.银行户名.getCode());
            intent.putExtra("bank_account_holder", bankAccountHolder);
            intent.putExtra("vender_id", currentVender.getVenderId());
            this.startActivityForResult(intent, REQUEST_BANK_HOLDER);
        }
        else if (v.getId() == R.id.bank_account_layout) {
            bankAccount = bankAccountTv.getText().toString();
            Intent intent = new Intent(this, ModifyBranchUserSingleInfoActivity.class);
            intent.putExtra("modify_type", ProfileField.银行账户.getCode());
            intent.putExtra("bank_account", bankAccount);
            intent.putExtra("vender_id", currentVender.getVenderId());
            this.startActivityForResult(intent, REQUEST_BANK_ACCOUNT);
        } else if (v.getId() == R.id.shanghu_name_layout) {
            shanghuName = shanghuNameTv.getText().toString();
            Intent intent = new Intent(this, ModifyBranchUserSingleInfoActivity.class);
            intent.putExtra("modify_type", ProfileField.商户名.getCode());
            intent.putExtra("shanghu_name_str", shanghuName);
            intent.putExtra("vender_id", currentVender.getVenderId());
            this.startActivityForResult(intent, REQUEST_SHANGHU_NAME);
        }else if(v.getId()==R.id.home_button_id){
            // The home button opens the popup menu.
            this.showPopupMenu(v);
        }
    }

    /**
     * The picker reports indexes, not ids; they are resolved through the tree that was linked
     * after the region loads.
     */
    private OnRegionSelectedListener regionPickListener = new OnRegionSelectedListener() {
        @Override
        public void onRegionSelected(int provinceIndex, int cityIndex, int districtIndex) {
            // With an empty or null province list, a pick does nothing.
            if (provinceList != null && provinceList.size() > 0) {
                Region province = provinceList.get(provinceIndex);
                selectedProvinceId = province.getId();
                selectedCityId = null;
                selectedDistrictId = null;
                // Builds the label level by level. For example, if the picked city has no
                // districts, the label is "P C " and the city id is sent.
                String itemStr = province.getName() + " ";
                cityList = province.getMchildList();
                if (cityList != null && cityList.size() > 0) {
                    Region city = cityList.get(cityIndex);
                    selectedCityId = city.getId();
                    itemStr += city.getName() + " ";
                    districtList = city.getMchildList();
                    if (districtList != null && districtList.size() > 0) {
                        Region districtItem = districtList.get(districtIndex);
                        selectedDistrictId = districtItem.getId();
                        itemStr += districtItem.getName();
                    }
                }
                // The label is set locally before the server answers; the update reply then starts
                // a name lookup that replaces it.
                regionNameTv.setText(itemStr);
                regionUpdateRequest.setTag(TASK_UPDATE_REGION);
                // The most specific selected id is sent: the district, otherwise the city,
                // otherwise the province. The city and district ids are cleared at the start of
                // each pick, so no id from an earlier pick remains set.
                if (selectedDistrictId != null) {
                    regionUpdateRequest.setVenderRegionId(selectedDistrictId);
                    regionUpdateRequest.execute();
                } else if (selectedCityId != null) {
                    regionUpdateRequest.setVenderRegionId(selectedCityId);
                    regionUpdateRequest.execute();
                } else {
                    regionUpdateRequest.setVenderRegionId(selectedProvinceId);
                    regionUpdateRequest.execute();
                }
            }
        }
    };

    /**
     * 入口函数
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature to run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        setContentView(R.layout.activity_sub_user_info);

        this.setTitleText("用户中心");
        topLayout.setOnClickListener(this);
        this.regionLayout.setOnClickListener(this);
        this.detailAddressLayout.setOnClickListener(this);

        this.bankAccountLayout.setOnClickListener(this);
        this.bankAccountHolderLayout.setOnClickListener(this);

        this.shanghuNameLayout.setOnClickListener(this);

        this.homeButton = (ImageButton) this.findViewById(R.id.home_button_id);
        this.homeButton.setOnClickListener(this);


        // Created once and reused by every detail reload in onActivityResult.
        venderRequest = new VenderDetailRequest(this);

        Intent intent = getIntent();
        if (intent != null) {
            // A vender passed in the intent fills the views at once, before the network reply
            // comes back.
            currentVender = (Vender) intent.getSerializableExtra("vender");
            if (currentVender != null) {
                this.fillVenderInfo(this.currentVender);
            }
        }
        // Without an intent vender, the cached profile is used instead.
        if (currentVender == null) {
            this.currentVender = VenderDataCache.getVenderProfile();
        }

        regionUpdateRequest = new UpdateBranchCompanyRequest(this);
        if (this.currentVender != null) {
            regionUpdateRequest.setVenderId(this.currentVender.getVenderId());
        }

        // The reply to this fetch starts the region chain.
        venderRequest.setTag(SubUserInfoActivity.TASK_LOAD_VENDER);
        // currentVender is dereferenced here without a null check, so either the intent or the cache
        // must supply a vender.
        venderRequest.setVendorId(this.currentVender.getVenderId());
        venderRequest.execute();
        // Stays up through the region chain; the region name reply hides it.
        this.showLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and after each return from an edit screen. It refills the views from
        // the cached profile; a null profile is ignored by fillVenderInfo.
        this.fillVenderInfo(VenderDataCache.getVenderProfile());
    }
}
