/*
 * Shows and edits a vender's registration profile: status, contacts, region, detail address,
 * certification number and bank account data. On creation it starts a chain of requests, all
 * answered in onConfigLoaded and told apart by their tags: root regions, then cities and districts
 * (or the cached region maps), then the names of the vender's current region, then the bank list.
 * Region and bank picks go through one shared update request, while single-field edits open
 * another screen whose result triggers a fresh detail request. Each successful reply stores the
 * vender in VenderDataCache and redraws the screen through showVender, which onResume also calls
 * with the cached profile.
 */
package qualador.crowdsource.activity.register;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.BaseActivity;
import qualador.crowdsource.activity.LoginActivity;
import qualador.crowdsource.activity.usercenter.ModifyHeadUserSingleInfoActivity;
import qualador.crowdsource.activity.usercenter.ModifyUserInfoActivity;
import qualador.crowdsource.dialog.BankPickerDialog;
import qualador.crowdsource.dialog.OnBankSelectedListener;
import qualador.crowdsource.dialog.OnRegionSelectedListener;
import qualador.crowdsource.dialog.RegionPickerDialog;
import qualador.crowdsource.enums.EnableState;
import qualador.crowdsource.enums.ProfileField;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.request.BankAllRequest;
import qualador.crowdsource.request.GetChildRegionRequest;
import qualador.crowdsource.request.GetParentsRegionRequest;
import qualador.crowdsource.request.GetRootsRequest;
import qualador.crowdsource.request.UpdateHeadCompanyRequest;
import qualador.crowdsource.request.VenderDetailRequest;
import qualador.crowdsource.util.DialogUtil;
import qualador.crowdsource.util.NetworkUtils;
import qualador.crowdsource.util.VenderDataCache;
import qualador.crowdsource.vendermodel.Bank;
import qualador.crowdsource.vendermodel.Region;
import qualador.crowdsource.vendermodel.Vender;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class RegisterPersonalCompleteActivity extends BaseActivity implements ConfigListener, View.OnClickListener{
    /**
     * Request codes for startActivityForResult. onActivityResult matches them against the incoming
     * request code and acts only when the result code is 200.
     */
    public static final Integer REQUEST_ID_CARD=2;
    public static final Integer REQUEST_DETAIL_ADDRESS=3;
    public static final Integer REQUEST_BANK_ACCOUNT=5;
    public static final Integer REQUEST_BANK_HOLDER=19;
    /**
     * Tags set on requests so that onConfigLoaded can tell replies apart. Each value differs from
     * every other tag here, and a reply is handled only by the first branch whose tag matches.
     */
    public static final Integer TASK_REGION_LIST=6;
    public static final Integer TASK_REGION_CHILD=7;
    public static final Integer TASK_REGION_GRANDCHILD=8;
    public static final Integer TASK_BANK_LIST=10;
    public static final Integer TASK_DETAIL_ADDRESS_UPDATE=12;
    public static final Integer TASK_BANK_ACCOUNT_UPDATE=13;
    public static final Integer TASK_BANK_HOLDER_UPDATE=20;
    public static final Integer TASK_VENDER_INFO=11;
    public static final Integer TASK_VENDER_REGION=16;
    public static final Integer TASK_ID_CARD_UPDATE=18;
    public static final Integer TASK_BANK_UPDATE=17;
    public static final Integer TASK_VENDER_UPDATE=9;

    @ViewInject(id=R.id.top_layout_id)
    LinearLayout topLayout=null;//联系人上方点击进入修改用户相关信息界面

    /**
     * Row showing the qualification's certification number. Tapping it opens the single-field edit
     * screen with REQUEST_ID_CARD.
     */
    @ViewInject(id=R.id.shenfenzheng_layout)
    LinearLayout shenfenzhengLayout=null;
    @ViewInject(id=R.id.shenfenzheng_name_tv)
    TextView shenfenzhengNameTv=null;

    @ViewInject(id =R.id.region_layout)
    LinearLayout regionLayout = null;//区域所在布局
    @ViewInject(id =R.id.region_name_tv)
    TextView regionNameTv = null;//展示信息

    @ViewInject(id=R.id.detail_address_layout)
    LinearLayout detailAddressLayout=null;//详细地址所在布局
    @ViewInject(id=R.id.detail_address_tv)
    TextView detailAddressTv=null;//展示信息

    @ViewInject(id=R.id.bank_account_layout)
    LinearLayout bankAccountLayout=null;//银行账号所在布局
    @ViewInject(id=R.id.bank_account_tv)
    TextView bankAccountTv=null;//展示信息

    @ViewInject(id=R.id.bank_account_holder_layout)
    LinearLayout bankAccountHolderLayout=null;//银行账户户名所在布局
    @ViewInject(id=R.id.bank_account_holder_tv)
    TextView bankAccountHolderTv=null;//展示信息

    @ViewInject(id=R.id.bank_layout)
    LinearLayout bankLayout=null;//银行类别所在布局
    @ViewInject(id=R.id.bank_tv)
    TextView bankTv=null;//展示信息

    @ViewInject(id=R.id.contact_name_tv)
    TextView contactNameTv=null;
    @ViewInject(id=R.id.contact_phone_tv)
    TextView contactPhoneTv=null;
    @ViewInject(id=R.id.contact_email_tv)
    TextView contactEmailTv=null;

    @ViewInject(id=R.id.vender_type_tv_id)
    TextView venderTypeTv=null;
    @ViewInject(id=R.id.vender_name_tv_id)
    TextView venderNameTv=null;

    /**
     * Made visible by showVender only for EnableState.DAI_SHEN_HE and hidden for the other two
     * known states.
     */
    @ViewInject(id=R.id.top_tip_txt_id)
    TextView topTipTxt=null;

    @ViewInject(id=R.id.quit_btn_id)
    Button quitBtn=null;  //退出按钮

    @ViewInject(id =R.id.back_button_id)
    ImageView backButton = null;//返回上一活动

    @ViewInject(id =R.id.home_button_id)
    ImageView homeButton = null;//回到首页


    String contactName=null;//联系人
    String contactPhone=null;//联系电话
    String contactEmail=null;//联系邮箱

    String idCardNo=null;//身份证号码
    String extraText=null;

    String detailAddress=null;//详细地址
    String bankAccount=null;//银行账号
    String bankAccountHolder=null;//银行账户户名

    String spareText=null;
    /**
     * Set to the number of root regions. The completion check uses provinceList.size() instead.
     */
    Integer provinceCount=0;
    /**
     * Sum of the city counts over all province replies, which is the number of district requests
     * sent. childResponseCount counts district replies, and the tree is built when the two are
     * equal.
     */
    Integer childRegionTotal=0;
    Integer childResponseCount=0;

    /**
     * Ids from the last region pick. A deeper level is null when the picked parent had no
     * children.
     */
    Integer selectedProvinceId;//选中的省份id
    Integer selectedCityId;//选中的市id
    Integer selectedDistrictId;//选中的区id
    Integer selectedBankId;
    String otherText=null;

    Vender currentVender=null;
    RegionPickerDialog regionDialog=null;
    /**
     * Root regions. Once the tree is built, each province holds its cities and each city its
     * districts through setMchildList, and the region dialog and regionSelectListener read the
     * tree from there.
     */
    List<Region> provinceList = new ArrayList<>();
    List<Region> cityList = new ArrayList<>();
    /**
     * City lists keyed by province id, filled by TASK_REGION_CHILD replies. Its size tells how
     * many provinces have answered.
     */
    Map<Integer,List<Region>> cityListByProvince=new HashMap<>();
    List<Region> districtList = new ArrayList<>();
    /**
     * District lists keyed by city id, filled by TASK_REGION_GRANDCHILD replies.
     */
    Map<Integer,List<Region>> districtListByCity=new HashMap<>();

    List<Bank> bankList=new ArrayList<>();
    BankPickerDialog bankDialog=null;
    GetRootsRequest regionListTask=null;
    /**
     * One update request shared by the region and bank pickers. Each pick sets its tag and the
     * changed value before executing it again.
     */
    UpdateHeadCompanyRequest venderUpdateTask=null;
    BankAllRequest bankListTask=null;
    /**
     * One detail request reused for every single-field edit. Its tag, set just before each run,
     * chooses which field the reply refreshes.
     */
    VenderDetailRequest venderInfoTask =null;
    GetParentsRegionRequest regionNameTask=null;

    private OnRegionSelectedListener regionSelectListener = new OnRegionSelectedListener() {
        @Override
        public void onRegionSelected(int pSelectIndex, int cSelectIndex, int dSelectIndex) {
            // The indices come from the dialog's wheels. A level is read only when the list above
            // it has entries. Each level name except a district's is followed by a space, so a
            // province without cities shows as its name plus a trailing space.
            if(null!=provinceList&&provinceList.size()>0){
                Region province=provinceList.get(pSelectIndex);
                selectedProvinceId=province.getId();
                selectedCityId=null;
                selectedDistrictId=null;
                String selectedRegion=province.getName()+" ";
                // The cityList and districtList fields are overwritten here with the picked
                // province's and city's children.
                cityList=province.getMchildList();
                if(null!=cityList&&cityList.size()>0){
                    Region city=cityList.get(cSelectIndex);
                    selectedCityId=city.getId();
                    selectedRegion+=city.getName()+" ";
                    districtList=city.getMchildList();
                    if(null!=districtList&&districtList.size()>0){
                        Region district=districtList.get(dSelectIndex);
                        selectedDistrictId=district.getId();
                        selectedRegion+=district.getName();
                    }
                }

                // The label changes at once, before the server answers. The TASK_VENDER_UPDATE
                // reply later replaces it with the server's region names.
                regionNameTv.setText(selectedRegion);

                venderUpdateTask.setTag(TASK_VENDER_UPDATE);
                // The most specific level that was picked is sent as the vender's region: district
                // if present, else city, else province. The deeper ids are cleared on each pick, so
                // a level with no entries is not sent.
                if(null!=selectedDistrictId){
                    venderUpdateTask.setVenderRegionId(selectedDistrictId);
                    venderUpdateTask.execute();
                }else if(null!=selectedCityId){
                    venderUpdateTask.setVenderRegionId(selectedCityId);
                    venderUpdateTask.execute();
                }else{
                    venderUpdateTask.setVenderRegionId(selectedProvinceId);
                    venderUpdateTask.execute();
                }
            }

        }
    };

    private OnBankSelectedListener bankSelectListener = new OnBankSelectedListener() {
        @Override
        public void onBankSelected(int selectIndex) {
            // selectIndex indexes bankList, which the bank row's click set from the cache just
            // before showing the dialog.
            if(null!=bankList&&bankList.size()>0){
                Bank bank=bankList.get(selectIndex);
                String selectedBankName=bank.getName();
                selectedBankId=bank.getId();
                bankTv.setText(selectedBankName);
                // The tag sends the reply to the TASK_BANK_UPDATE branch, which does not look up
                // region names again.
                venderUpdateTask.setTag(TASK_BANK_UPDATE);
                venderUpdateTask.setBankId(selectedBankId);
                venderUpdateTask.execute();
            }
        }
    };

    /** Builds the region tree once every city and district request has answered. */
    private void assembleRegionTreeIfComplete() {
        // Both conditions are needed because replies come in any order. Example: provinces A with
        // 3 cities and B with none. A's reply raises the total to 3. After A's three district
        // replies the count is 3, but the map holds only A, so the check fails. B's empty reply
        // then fills the map to 2 entries and calls this method, and 3 equals 3, so the tree is
        // built. The total can stop changing only once every province has an entry.
        if(childResponseCount.equals(childRegionTotal) && cityListByProvince.size() == provinceList.size()){
            // Reset so that a later call fails the check and does not rebuild. childRegionTotal is
            // left unchanged.
            childResponseCount=0;

            for(Region province:provinceList){
                List<Region> cities=cityListByProvince.get(province.getId());
                province.setMchildList(cities);
                // A province whose reply carried a null list gets null children and is skipped.
                if (cities == null) {
                    continue;
                }
                for(Region city:cities){
                    List<Region> districts=districtListByCity.get(city.getId());
                    city.setMchildList(districts);
                }
            }
            // Once the tree exists, the names of the vender's current region are fetched. That
            // reply continues the chain with the bank list.
            regionNameTask=new GetParentsRegionRequest(this);
            regionNameTask.setRegionId(currentVender.getVenderRegionId());
            regionNameTask.setTag(TASK_VENDER_REGION);
            regionNameTask.execute();
        }
    }

    @Override
    public void onConfigLoaded(BaseRequest request) {
        if(request.getTag()==TASK_REGION_LIST){
            if(request.getResultCode()==200){
                provinceList=((GetRootsRequest) request).getRegions();
                provinceCount=provinceList.size();
                // Child regions are fetched from the server only when the cached province map
                // exists and is empty. Otherwise the tree is built from the two cached maps
                // without any child requests.
                if(null!=VenderDataCache.getRegionsByProvince()&&VenderDataCache.getRegionsByProvince().isEmpty()){
                    if(null!=provinceList&&provinceList.size()>0){
                        // One city request per province. With no provinces nothing is sent, so
                        // assembleRegionTreeIfComplete never runs and neither the region name nor
                        // the bank list is requested.
                        for(Region item:provinceList){
                            GetChildRegionRequest getChildRegionRequest=new GetChildRegionRequest(this);
                            getChildRegionRequest.setTag(TASK_REGION_CHILD);
                            getChildRegionRequest.setRegionId(item.getId());
                            getChildRegionRequest.execute();
                        }
                    }
                }else{
                    for(Region province:provinceList){
                        // A province missing from the cache, as after an interrupted load, is
                        // left without cities.
                        List<Region> cities=VenderDataCache.getRegionsByProvince().get(province.getId());
                        province.setMchildList(cities);
                        if(null==cities){
                            continue;
                        }
                        for(Region city:cities){
                            List<Region> districts=VenderDataCache.getRegionsByCity().get(city.getId());
                            city.setMchildList(districts);
                        }
                    }
                    regionNameTask=new GetParentsRegionRequest(this);
                    regionNameTask.setRegionId(currentVender.getVenderRegionId());
                    regionNameTask.setTag(TASK_VENDER_REGION);
                    regionNameTask.execute();
                    // The loading indicator stays up until the bank-list reply, which the
                    // region-name reply requests.
                    showLoading();
                }
            }else{
                // A failure stops the chain here, and no later request is sent.
                hideLoading();
                NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
            }
        }else if(request.getTag()==TASK_REGION_CHILD){
            if(request.getResultCode()==200){
                GetChildRegionRequest getChildRegionRequest=(GetChildRegionRequest)request;
                cityList=getChildRegionRequest.getRegions();
                // Keyed by the id the request was sent for, so each list lands under its own
                // province whatever the reply order.
                cityListByProvince.put(getChildRegionRequest.getRegionId(),cityList);
                // The whole map goes to the cache after each reply, so the cache fills as replies
                // arrive. A cached map that was only partly filled makes later visits take the
                // cached branch with some provinces lacking cities.
                VenderDataCache.setRegionsByProvince(cityListByProvince);
                if(null!=cityList&&cityList.size()>0){
                    for(Region item:cityList){
                        GetChildRegionRequest _getChildRegionRequest=new GetChildRegionRequest(this);
                        _getChildRegionRequest.setTag(TASK_REGION_GRANDCHILD);
                        _getChildRegionRequest.setRegionId(item.getId());
                        _getChildRegionRequest.execute();
                    }
                    // The total grows only after this province's district requests are sent. Each
                    // of their replies adds one to childResponseCount.
                    childRegionTotal+=cityList.size();
                }else {
                    // A province with no cities that answers last leaves no
                    // district reply to build the tree.
                    assembleRegionTreeIfComplete();
                }
            }else{
                // On failure this province never enters cityListByProvince, so the completion
                // check never passes and the tree is not built.
                hideLoading();
                NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
            }
        }else if(request.getTag()==TASK_REGION_GRANDCHILD){
            if(request.getResultCode()==200){
                // Counted before the check below so that this reply is included.
                childResponseCount++;
                GetChildRegionRequest getChildRegionRequest=(GetChildRegionRequest)request;
                districtList=getChildRegionRequest.getRegions();
                // Keyed by the city id the request was sent for. An empty or null district list
                // still counts as an answer.
                districtListByCity.put(getChildRegionRequest.getRegionId(),districtList);
                VenderDataCache.setRegionsByCity(districtListByCity);
                assembleRegionTreeIfComplete();
            }else{
                hideLoading();
                NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
            }
        }else if(request.getTag()==TASK_BANK_LIST){
            // The bank-list reply ends the startup chain, so the loading indicator is hidden here
            // on success and on failure alike.
            hideLoading();
            if(request.getResultCode()==200){
                bankList=((BankAllRequest)request).getBanks();
                VenderDataCache.setBanks(bankList);
                // Only the first user account is used. Its bank id is compared with every bank,
                // and each matching name is written to the label.
                if(null!=currentVender.getUserAccounts()&&currentVender.getUserAccounts().size()>0&&null!=currentVender.getUserAccounts().get(0)&&null!=(currentVender.getUserAccounts().get(0)).getBankId()){
                    if(null!=bankList&&bankList.size()>0){
                        for(Bank item:bankList){
                            if(item.getId().equals((currentVender.getUserAccounts().get(0)).getBankId())){
                                bankTv.setText(item.getName());
                            }
                        }
                    }
                }
            }else{
                NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
            }
        }else if(request.getTag()==TASK_VENDER_UPDATE){
            hideLoading();
            if(request.getResultCode()==200){
                // The server's copy of the vender replaces the local one. The region names are
                // then fetched again so the label shows the server's names, and that reply also
                // fetches the bank list again.
                currentVender=((UpdateHeadCompanyRequest)request).getVender();
                VenderDataCache.setVenderProfile(currentVender);
                showVender(VenderDataCache.getVenderProfile());
                regionNameTask=new GetParentsRegionRequest(this);
                regionNameTask.setRegionId(currentVender.getVenderRegionId());
                regionNameTask.setTag(TASK_VENDER_REGION);
                regionNameTask.execute();
                NetworkUtils.showToast(this, "修改信息成功");
            }else{
                NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
            }
        }else if(request.getTag()==TASK_BANK_UPDATE){
            hideLoading();
            if(request.getResultCode()==200){
                currentVender=((UpdateHeadCompanyRequest)request).getVender();
                VenderDataCache.setVenderProfile(currentVender);
                showVender(VenderDataCache.getVenderProfile());
                NetworkUtils.showToast(this, "修改信息成功");
            }else{
                NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
            }
        }else if(request.getTag()==TASK_VENDER_INFO){
            hideLoading();
            if(request.getResultCode()==200){
                currentVender=((VenderDetailRequest) request).getVender();
                VenderDataCache.setVenderProfile(currentVender);
                showVender(currentVender);
            }else{
                NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
            }
        }else if(request.getTag()==TASK_VENDER_REGION){
            if(request.getResultCode()==200){
                List<Region> regionNames=((GetParentsRegionRequest)request).getRegions();
                // Each name is followed by a space, so three levels P, C and D give "P C D ". A
                // null list leaves the label empty.
                String regionName="";
                if(null!=regionNames){
                    for(Region region:regionNames){
                        regionName+=region.getName()+" ";
                    }
                }
                regionNameTv.setText(regionName);

                // The bank list is requested only after the region names arrive, so the two labels
                // fill in that order.
                bankListTask=new BankAllRequest(this);
                bankListTask.setTag(TASK_BANK_LIST);
                bankListTask.execute();
                showLoading();
            }else{
                NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
            }
        }else if(request.getTag()==TASK_BANK_ACCOUNT_UPDATE){
            hideLoading();
            // The four single-field branches share one shape: store the fresh vender, redraw
            // everything, then set the edited field again from the reply.
            if(request.getResultCode()==200){
                currentVender=((VenderDetailRequest)request).getVender();
                VenderDataCache.setVenderProfile(currentVender);
                showVender(VenderDataCache.getVenderProfile());
                if(null!=currentVender.getUserAccounts()&&currentVender.getUserAccounts().size()>0&&null!=currentVender.getUserAccounts().get(0)){
                    bankAccountTv.setText((currentVender.getUserAccounts().get(0)).getBankAccount());
                }
            }else{
                NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
            }
        }else if(request.getTag()==TASK_BANK_HOLDER_UPDATE){
            hideLoading();
            if(request.getResultCode()==200){
                currentVender=((VenderDetailRequest)request).getVender();
                VenderDataCache.setVenderProfile(currentVender);
                showVender(VenderDataCache.getVenderProfile());
                if(null!=currentVender.getUserAccounts()&&currentVender.getUserAccounts().size()>0&&null!=currentVender.getUserAccounts().get(0)){
                    bankAccountHolderTv.setText(currentVender.getUserAccounts().get(0).getBankAccountHolder());
                }
            }else{
                NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
            }
        }else if(request.getTag()==TASK_DETAIL_ADDRESS_UPDATE){
            hideLoading();
            if(request.getResultCode()==200){
                currentVender=((VenderDetailRequest)request).getVender();
                VenderDataCache.setVenderProfile(currentVender);
                showVender(VenderDataCache.getVenderProfile());
                if(null!=currentVender.getVenderDetail()){
                    detailAddressTv.setText(currentVender.getVenderDetail().getDetailAddress());
                }
            }else{
                NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
            }
        }else if(request.getTag()==TASK_ID_CARD_UPDATE){
            hideLoading();
            if(request.getResultCode()==200){
                currentVender=((VenderDetailRequest)request).getVender();
                VenderDataCache.setVenderProfile(currentVender);
                showVender(VenderDataCache.getVenderProfile());
                // Unlike showVender, this line reads the qualification without a null check.
                shenfenzhengNameTv.setText(currentVender.getVenderQualification().getCertificationNo());
            }else{
                NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
            }
        }
    }

    /**
     * Draws the given vender into every field, and a null vender draws nothing. The status text is
     * set only for the three known states. Any other status leaves the status label and top tip as
     * they were.
     */
    public void showVender(Vender vender){
        if(null!=vender){
            Integer venderStatus=vender.getVenderStatus();
            if(EnableState.QI_YONG_ZHONG.getCode() == venderStatus){
                venderTypeTv.setText(EnableState.QI_YONG_ZHONG.getLabel());
                topTipTxt.setVisibility(View.GONE);
            }else if(EnableState.YI_TING_YONG.getCode() == venderStatus){
                venderTypeTv.setText(EnableState.YI_TING_YONG.getLabel());
                topTipTxt.setVisibility(View.GONE);
            }else if(EnableState.DAI_SHEN_HE.getCode() == venderStatus){
                venderTypeTv.setText(EnableState.DAI_SHEN_HE.getLabel());
                topTipTxt.setVisibility(View.VISIBLE);
            }
            venderNameTv.setText(vender.getVenderName());

            contactNameTv.setText(vender.getContact());
            contactPhoneTv.setText(vender.getVenderMobile());
            if(null!=vender.getVenderDetail()){
                contactEmailTv.setText(vender.getVenderDetail().getMail());
                detailAddressTv.setText(vender.getVenderDetail().getDetailAddress());
            }
            // Only the first user account is shown. A null or empty account list leaves both bank
            // fields unchanged.
            if(null!=vender.getUserAccounts()&&vender.getUserAccounts().size()>0&&null!=vender.getUserAccounts().get(0)){
                bankAccountTv.setText(vender.getUserAccounts().get(0).getBankAccount());
                bankAccountHolderTv.setText((vender.getUserAccounts().get(0)).getBankAccountHolder());
            }
            if(null!=vender.getUserAccounts()&&vender.getUserAccounts().size()>0&&null!=vender.getUserAccounts().get(0)&&null!=(vender.getUserAccounts().get(0)).getBankId()){
                // The bank name comes from the cached bank list. While that cache is empty, the
                // label keeps its text until the TASK_BANK_LIST reply sets it.
                List<Bank> banks=VenderDataCache.getBanks();
                if(null!=banks&&banks.size()>0){
                    for(Bank item:banks){
                        if(item.getId().equals((vender.getUserAccounts().get(0)).getBankId())){
                            bankTv.setText(item.getName());
                        }
                    }
                }
            }
            // The certification number is written only when present, so a missing one leaves the
            // previous text.
            if(null!=vender.getVenderQualification()&&null!=vender.getVenderQualification().getCertificationNo()){
                shenfenzhengNameTv.setText(vender.getVenderQualification().getCertificationNo());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 200 is acted on. Any other code, including a cancel, changes nothing.
        if(requestCode==REQUEST_DETAIL_ADDRESS&&resultCode==200){
            if(null!=data){
                // The returned vender supplies only the id. The shown data comes from the detail
                // reply, which replaces currentVender again.
                currentVender=(Vender)data.getSerializableExtra("vender");
                // The shared detail request gets this field's tag before it runs, so its reply
                // goes to the matching branch of onConfigLoaded.
                venderInfoTask.setTag(TASK_DETAIL_ADDRESS_UPDATE);
                venderInfoTask.setVendorId(currentVender.getVenderId());
                venderInfoTask.execute();
                showLoading();
            }
        }else if(requestCode==REQUEST_BANK_HOLDER&&resultCode==200){
            if(null!=data){
                currentVender=(Vender)data.getSerializableExtra("vender");
                venderInfoTask.setTag(TASK_BANK_HOLDER_UPDATE);
                venderInfoTask.setVendorId(currentVender.getVenderId());
                venderInfoTask.execute();
                showLoading();
            }
        }else if(requestCode==REQUEST_BANK_ACCOUNT&&resultCode==200){
            if(null!=data){
                currentVender=(Vender)data.getSerializableExtra("vender");
                venderInfoTask.setTag(TASK_BANK_ACCOUNT_UPDATE);
                venderInfoTask.setVendorId(currentVender.getVenderId());
                venderInfoTask.execute();
                showLoading();
            }
        }else if(requestCode==REQUEST_ID_CARD&&resultCode==200){
            if(null!=data){
                currentVender=(Vender)data.getSerializableExtra("vender");
                venderInfoTask.setTag(TASK_ID_CARD_UPDATE);
                venderInfoTask.setVendorId(currentVender.getVenderId());
                venderInfoTask.execute();
                showLoading();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is built on the first tap and reused afterwards. setProvinces and the
        // preselected ids are passed only at that first tap.
        if(v.getId()==R.id.region_name_tv||v.getId()==R.id.region_layout){
            if (regionDialog == null) {
                regionDialog = new RegionPickerDialog(this, R.style.WheelDialog);
                regionDialog.setDialogTitle(getString(R.string.district_type));
                regionDialog.setProvinces(provinceList);
                regionDialog.setSelectListener(regionSelectListener);
                regionDialog.setProvinceId(selectedProvinceId);
                regionDialog.setCityId(selectedCityId);
                regionDialog.setDistrictId(selectedDistrictId);
            }
            DialogUtil.adjustDialogSize(regionDialog);
            regionDialog.show();
        }else if(v.getId()==R.id.top_layout_id){
            // Current label texts are passed as starting values. This screen is not started for a
            // result, so changes show only when onResume redraws from the cache.
            contactName=contactNameTv.getText().toString();
            contactPhone=contactPhoneTv.getText().toString();
            contactEmail=contactEmailTv.getText().toString();
            Intent intent=new Intent(this, ModifyUserInfoActivity.class);
            intent.putExtra("contact_name",contactName);
            intent.putExtra("contact_phone",contactPhone);
            intent.putExtra("contact_email",contactEmail);
            if(null!=currentVender){
                intent.putExtra("vender_id",currentVender.getVenderId());
            }
            startActivity(intent);
        }else if(v.getId()==R.id.shenfenzheng_layout){
            idCardNo=shenfenzhengNameTv.getText().toString();
            // Each single-field edit opens the same screen, which modify_type tells which field to
            // edit. The result comes back through onActivityResult under the request code given
            // here.
            Intent intent=new Intent(this, ModifyHeadUserSingleInfoActivity.class);
            intent.putExtra("modify_type",ProfileField.身份证.getCode());
            intent.putExtra("shenfenzheng",idCardNo);
            intent.putExtra("vender_id",currentVender.getVenderId());
            startActivityForResult(intent, REQUEST_ID_CARD);
        }else if(v.getId()==R.id.detail_address_layout){
            detailAddress=detailAddressTv.getText().toString();
            Intent intent=new Intent(this, ModifyHeadUserSingleInfoActivity.class);
            intent.putExtra("modify_type",ProfileField.详细地址.getCode());
            intent.putExtra("detail_address",detailAddress);
            intent.putExtra("vender_id",currentVender.getVenderId());
            startActivityForResult(intent, REQUEST_DETAIL_ADDRESS);
        }else if(v.getId()==R.id.bank_account_holder_layout){
            bankAccountHolder=bankAccountHolderTv.getText().toString();
            Intent intent=new Intent(this, ModifyHeadUserSingleInfoActivity.class);
            intent.putExtra("modify_type",ProfileField.银行户名.getCode());
            intent.putExtra("bank_account_holder",bankAccountHolder);
            intent.putExtra("vender_id",currentVender.getVenderId());
            startActivityForResult(intent, REQUEST_BANK_HOLDER);
        }else if(v.getId()==R.id.bank_account_layout){
            bankAccount=bankAccountTv.getText().toString();
            Intent intent=new Intent(this, ModifyHeadUserSingleInfoActivity.class);
            intent.putExtra("modify_type",ProfileField.银行账户.getCode());
            intent.putExtra("bank_account",bankAccount);
            intent.putExtra("vender_id",currentVender.getVenderId());
            startActivityForResult(intent, REQUEST_BANK_ACCOUNT);
        }else if(v.getId()==R.id.bank_layout){
            // The bank picker opens only when the cache has banks. When the cache is empty, the
            // list is fetched instead, and its reply only fills the cache and the label, so the
            // user must tap again to pick.
            if(!NetworkUtils.isEmpty(VenderDataCache.getBanks())){
                bankList=VenderDataCache.getBanks();
                if(null!=bankList&&bankList.size()>0){
                    if (bankDialog == null) {
                        bankDialog = new BankPickerDialog(this, R.style.WheelDialog);
                        bankDialog.setDialogTitle(getString(R.string.bank_type));
                        bankDialog.setBanks(bankList);
                        bankDialog.setSelectListener(bankSelectListener);
                    }
                    DialogUtil.adjustDialogSize(bankDialog);
                    bankDialog.show();
                }else{
                    NetworkUtils.showToast(this, "获取银行信息失败");
                }
            }else{
                bankListTask=new BankAllRequest(this);
                bankListTask.setTag(TASK_BANK_LIST);
                bankListTask.execute();
                showLoading();
            }

        }else if(v.getId()==R.id.quit_btn_id){
            Intent registerIntent = new Intent(RegisterPersonalCompleteActivity.this,
                    LoginActivity.class);
            // NEW_TASK with CLEAR_TASK starts the login screen in a fresh task and removes this
            // screen and the rest of the back stack.
            registerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            registerIntent.putExtra("FROM","RegisterPersonalCompleteActivity");
            startActivity(registerIntent);
        }
    }





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or Android throws when the feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Status and navigation bars are drawn translucent over the layout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);//导航栏
        setContentView(R.layout.activity_register_personal_complete);
        setTitleText("用户中心");
        // Every clickable row and the quit button route to onClick, which tells them apart by view
        // id.
        topLayout.setOnClickListener(this);
        regionLayout.setOnClickListener(this);
        detailAddressLayout.setOnClickListener(this);
        shenfenzhengLayout.setOnClickListener(this);
        bankAccountLayout.setOnClickListener(this);
        bankLayout.setOnClickListener(this);
        quitBtn.setOnClickListener(this);
        bankAccountHolderLayout.setOnClickListener(this);
        // Back and home arrows are hidden. Leaving goes through the back key or the quit button.
        backButton.setVisibility(View.INVISIBLE);//设置返回箭头不可见
        homeButton.setVisibility(View.INVISIBLE);//设置 首页的箭头为不可见

        Intent intent=getIntent();
        if(null!=intent){
            // A vender passed by the caller is drawn at once. Otherwise the cached profile is
            // used, and onResume draws it.
            currentVender=(Vender)intent.getSerializableExtra("vender");
            if(null!=currentVender){
                showVender(currentVender);
            }
        }
        if(null==currentVender){
            currentVender=VenderDataCache.getVenderProfile();
        }
        venderInfoTask=new VenderDetailRequest(this);
        venderInfoTask.setTag(TASK_VENDER_INFO);
        venderUpdateTask=new UpdateHeadCompanyRequest(this);
        // The update request gets the vender id only when a vender is known. The region and bank
        // pickers execute this request later.
        if(null!=currentVender){
            venderUpdateTask.setVenderId(currentVender.getVenderId());
        }
        // Starts the chain: root regions, then cities and districts or the cache, then region
        // names, then banks. The loading indicator stays up until the bank reply or a failure.
        regionListTask=new GetRootsRequest(this);
        regionListTask.setTag(TASK_REGION_LIST);
        regionListTask.execute();
        showLoading();
    }

    //实体键监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 acts only on the first press, not on auto-repeats while the key is
        // held.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //用Intent携带数据，转到登录界面
            Intent toLogin = new Intent(RegisterPersonalCompleteActivity.this, LoginActivity.class);
            // CLEAR_TOP removes screens above an existing login screen in the task, and finish
            // then closes this one.
            toLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            toLogin.putExtra("FROM","RegisterPersonalCompleteActivity");
            startActivity(toLogin);

            finish();
        }
        // false is returned for every key, the back key included, so no key is reported as
        // consumed.
        return false;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Runs after onCreate and after returning from other screens, so fields edited elsewhere
        // appear once the cache holds them.
        showVender(VenderDataCache.getVenderProfile());
    }

}
