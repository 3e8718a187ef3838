/*
 * Shows one sub-account vender's profile and lets the user change it, with every server reply
 * coming back through onConfigLoaded and routed by the tag set on its request. Startup runs as a
 * fixed chain: the vender detail, then the root regions, then, unless the region maps are cached,
 * every province's cities and every city's districts, then the vender region's names, then the
 * bank list. Region and bank changes come from picker dialogs and are saved through one shared
 * update request. The address, bank holder, bank account and merchant-name rows open an edit
 * screen for a result, and a result code of 200 starts a fresh detail fetch. The views, region
 * lists and counters are shared between these callbacks, and VenderDataCache keeps the vender,
 * banks and region maps across screens.
 */
package qualador.crowdsource.activity.accountmanager;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.BaseActivity;
import qualador.crowdsource.activity.ordermanager.SpecialSubAccountOrderListActivity;
import qualador.crowdsource.activity.usercenter.ModifyBranchUserSingleInfoActivity;
import qualador.crowdsource.activity.usercenter.ModifySubUserInfoActivity;
import qualador.crowdsource.dialog.BankPickerDialog;
import qualador.crowdsource.dialog.OnBankSelectedListener;
import qualador.crowdsource.dialog.OnRegionSelectedListener;
import qualador.crowdsource.dialog.RegionPickerDialog;
import qualador.crowdsource.enums.ProfileField;
import qualador.crowdsource.enums.ShipmentStatus;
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

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Serves as both the request callback and the click handler for every clickable row, so
 * onConfigLoaded dispatches on the request tag and onClick on the view ID.
 */
public class SubAccountDetailActivity extends BaseActivity implements  ConfigListener, View.OnClickListener {

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; their values (1, 3,
	 * 4, 5, 16) never overlap the task tags below.
	 */
	public static final Integer REQUEST_CODE_EDIT_CONTACT = 1;
	public static final Integer REQUEST_CODE_EDIT_DETAIL_ADDRESS = 3;
	public static final Integer REQUEST_CODE_EDIT_BANK_HOLDER = 4;
	public static final Integer REQUEST_CODE_EDIT_BANK_ACCOUNT = 5;
	/**
	 * Tags set on a request before execute and compared in onConfigLoaded to choose the handler
	 * for its reply.
	 */
	public static final Integer TASK_REGION_LIST = 6;
	public static final Integer TASK_LOAD_CITY_LIST = 7;
	public static final Integer TASK_LOAD_DISTRICT_LIST = 8;
	public static final Integer TASK_LOAD_BANK_LIST = 10;
	public static final Integer TASK_LOAD_CONTACT = 12;
	public static final Integer TASK_LOAD_DETAIL_ADDRESS = 13;
	public static final Integer TASK_LOAD_BANK_ACCOUNT = 14;
	public static final Integer TASK_LOAD_VENDER = 15;
	public static final Integer REQUEST_CODE_EDIT_SHANGHU_NAME = 16;
	public static final Integer TASK_LOAD_REGION_NAME = 17;
	public static final Integer TASK_UPDATE_VENDER_REGION = 18;
	public static final Integer TASK_UPDATE_VENDER_BANK = 19;
	public static final Integer TASK_LOAD_BANK_HOLDER = 20;


	/**
	 * Built on the first region tap and reused for every later tap.
	 */
	private RegionPickerDialog regionDialog=null;

	/* 获取选择的ID */
	Integer selectedProvinceId;
	/**
	 * Set by the region picker; city and district stay null when the picked province or city has
	 * no children.
	 */
	Integer selectedCityId;
	Integer selectedDistrictId;
	/**
	 * Set by the bank picker and sent as the bank ID of the vender update.
	 */
	Integer selectedBankId ;

	@ViewInject(id = R.id.top_layout_id)
	LinearLayout topLayout=null;
	@ViewInject(id = R.id.region_layout)
	LinearLayout regionLayout=null;
	@ViewInject(id = R.id.detail_address_layout)
	LinearLayout detailAddressLayout=null;
	@ViewInject(id = R.id.bank_account_layout)
	LinearLayout bankAccountLayout=null;
	@ViewInject(id = R.id.bank_layout)
	LinearLayout bankLayout=null;

	@ViewInject(id = R.id.contact_name_tv)
	TextView contactNameTv=null;
	@ViewInject(id = R.id.contact_phone_tv)
	TextView contactPhoneTv=null;
	@ViewInject(id = R.id.contact_email_tv)
	TextView contactEmailTv=null;
	@ViewInject(id = R.id.region_name_tv)
	TextView regionNameTv=null;
	@ViewInject(id = R.id.detail_address_tv)
	TextView detailAddressTv=null;
	@ViewInject(id = R.id.bank_account_holder_layout)
	LinearLayout bankAccountHolderLayout=null;
	@ViewInject(id = R.id.bank_account_holder_tv)
	TextView bankAccountHolderTv=null;
	@ViewInject(id = R.id.bank_account_tv)
	TextView bankAccountTv=null;
	@ViewInject(id = R.id.bank_tv)
	TextView bankTv=null;
	@ViewInject(id = R.id.vender_name_tv_id)
	TextView venderNameTv=null;
	@ViewInject(id = R.id.shanghu_name_tv)
	TextView shanghuNameTv=null;
	@ViewInject(id = R.id.shanghu_name_layout)
	LinearLayout shanghuNameLayout=null;

	/**
	 * Unlike the fields above, these two are found with findViewById in onCreate.
	 */
	ImageButton homeButton = null;
	Button orderListButton = null;
	/**
	 * Snapshots of the shown text, taken on each click and passed as extras to the edit screens.
	 */
	String contactName = null;
	String contactPhone = null;
	String contactEmail = null;
	String detailAddress = null;
	String bankAccountHolder = null;
	String bankAccount = null;
	String shanghuName = null;
	
	
	Integer regionCount=0;//记录供应商地区个数
	/**
	 * Sum of the city counts of each province reply that had cities; each such city fires one
	 * district request, so this is the number of district replies expected.
	 */
	Integer totalCityCount=0;//记录市的总个数
	/**
	 * Counts successful district replies; assembleRegionTreeIfComplete compares it with
	 * totalCityCount and resets it to zero once the tree is built.
	 */
	Integer loadedCityCount=0;//记录已经加载
	
	/**
	 * The vender shown on screen; replaced by each detail or update reply, by the extra in
	 * onActivityResult, and in onClick by the cached one while still null.
	 */
	Vender vender =null;
	
	/* 数据列表 */	
	List<Region> provinceList = new ArrayList<Region>();
	/**
	 * Scratch lists overwritten by each reply and by the region picker; the finished tree lives in
	 * the provinces' child lists.
	 */
	List<Region> cityList = new ArrayList<Region>();
	/**
	 * City lists keyed by province ID and district lists keyed by city ID, filled as child-region
	 * replies arrive and used to link the tree.
	 */
	Map<Integer,List<Region>> cityMap = new HashMap<Integer,List<Region>>();
	List<Region> districtList = new ArrayList<Region>();
	Map<Integer,List<Region>> districtMap = new HashMap<Integer,List<Region>>();
	/**
	 * Replaced by the bank list reply or by the cache; the bank picker listener indexes into it.
	 */
	List<Bank> banks = new ArrayList<Bank>();
	BankPickerDialog bankDialog=null;
	/* 任务定义 */
	GetRootsRequest regionListTask = null;
	/**
	 * One update request reused for both region and bank saves; its vender ID is set once in
	 * onCreate and the tag is set before each execute.
	 */
	UpdateBranchCompanyRequest venderUpdateTask = null;
	BankAllRequest bankListTask = null;
	/**
	 * One detail request reused for the first load and for every reload after an edit, with its
	 * tag changed before each execute.
	 */
	VenderDetailRequest venderDetailTask = null;
	GetParentsRegionRequest regionNameTask = null;
	
	//传递过来的供应商ID
	Integer venderId = null;
	
	/* 地区选择事件监听 */
	private OnRegionSelectedListener regionPickerListener = new OnRegionSelectedListener() {

		// The indexes come from the dialog and are used directly on the province, city and
		// district lists, so they must match the lists the dialog was given.
		@Override
		public void onRegionSelected(int proIndex, int cityIndex, int disIndex) {
			// A tap before the province list is loaded saves nothing.
			if(null==provinceList||provinceList.size()<=0){
				return;
			}
			Region province = provinceList.get(proIndex);
			selectedProvinceId = province.getId();
			selectedCityId = null;
			selectedDistrictId = null;
			String regionStr = province.getName()+" ";
			// cityList and districtList are pointed at the picked nodes' children, replacing what
			// the last reply left there.
			cityList = province.getMchildList();
			if(null!=cityList&&cityList.size()>0){
				Region city =  cityList.get(cityIndex);
				selectedCityId = city.getId();
				regionStr = regionStr+city.getName()+" ";
				districtList = city.getMchildList();
				if(null!=districtList&&districtList.size()>0){
					Region district =  districtList.get(disIndex);
					selectedDistrictId = district.getId();
					regionStr = regionStr + district.getName();
				}
			}			
			//更新地址显示
			regionNameTv.setText(regionStr);
			//保存供应商信息到服务器
			venderUpdateTask.setTag(TASK_UPDATE_VENDER_REGION);
			// The narrowest level picked is sent as the vender region: district first, then city,
			// then province. The city and district IDs are cleared at the start of each pick, so
			// only levels of the current pick count.
			if(selectedDistrictId!=null){
				venderUpdateTask.setVenderRegionId(selectedDistrictId);
				venderUpdateTask.execute();
			}else if(selectedCityId!=null){
				venderUpdateTask.setVenderRegionId(selectedCityId);
				venderUpdateTask.execute();
			}else{
				venderUpdateTask.setVenderRegionId(selectedProvinceId);
				venderUpdateTask.execute();
			}
		}

	};
	
	private OnBankSelectedListener bankPickerListener = new OnBankSelectedListener(){
		

		@Override
		public void onBankSelected(int index) {
			// A tap before any banks are loaded saves nothing.
			if(null==banks||banks.size()<=0){
				return;
			}
			
			String bankName = banks.get(index).getName();
			selectedBankId = banks.get(index).getId();
			// The label changes at once, before the server replies; a successful reply then
			// redraws all fields through showVenderInfo.
			bankTv.setText(bankName);
			//保存供应商信息到服务器
			venderUpdateTask.setTag(TASK_UPDATE_VENDER_BANK);
			venderUpdateTask.setBankId(selectedBankId);
			venderUpdateTask.execute();
		}
		
	};	
	

	/** Builds the region tree once every city and district request has answered. */
	private void assembleRegionTreeIfComplete() {
		// Both checks are needed: loadedCityCount equals totalCityCount when every district
		// request sent so far has answered, and cityMap's size shows whether every province has
		// answered. E.g. province A with 3 cities and B with none: after A's reply the total is 3,
		// B's empty reply calls here with 0 loaded and waits, and the third district reply gives 3
		// == 3 and 2 == 2 and builds.
		if(loadedCityCount.equals(totalCityCount) && cityMap.size() == provinceList.size()){
			loadedCityCount = 0;
			for (Region province : provinceList) {	
				// A province whose city reply was empty or null gets that as its child list and is
				// skipped below.
				List<Region> cityList =cityMap.get(province.getId());
				province.setMchildList(cityList);
				if (cityList == null) {
					continue;
				}
				for(Region city:cityList){
					city.setMchildList(districtMap.get(city.getId()));
				}
			}
			
			// Only after the tree is linked does the chain go on to the vender region's names, and
			// from there to the bank list.
			regionNameTask = new GetParentsRegionRequest(this);
			regionNameTask.setRegionId(vender.getVenderRegionId());
			regionNameTask.setTag(TASK_LOAD_REGION_NAME);
			regionNameTask.execute();
		}
	}

	/**
	 * Single callback for every request started here; the tag picks the branch, and every branch
	 * shows an error toast with the result code and remark when the code is not 200.
	 */
	@Override
	public void onConfigLoaded(BaseRequest request) {
		if (request.getTag() == TASK_REGION_LIST) {
			if (request.getResultCode() == 200) {
				provinceList = ((GetRootsRequest) request).getRegions();  
				
				regionCount = provinceList.size();
				// The full city and district fetch happens when the cached province map is
				// missing or empty. Otherwise the tree is rebuilt from VenderDataCache, skipping
				// provinces and cities that have no cached entry.
				if(VenderDataCache.getRegionsByProvince()==null||VenderDataCache.getRegionsByProvince().isEmpty()){
					if(null!=provinceList&&provinceList.size()>0){
						for (Region province : provinceList) {
							// One city request per province; the code keeps no order between
							// replies and relies on the counters to know when all are in.
							GetChildRegionRequest getCityTask = new GetChildRegionRequest(this);
							getCityTask.setTag(TASK_LOAD_CITY_LIST);
							getCityTask.setRegionId(province.getId());
							getCityTask.execute();
						}
					}
				}else{
					for (Region province : provinceList) {
						List<Region> cityList =  VenderDataCache.getRegionsByProvince().get(province.getId());
						province.setMchildList(cityList);
						// A province missing from the cached map is left without cities.
						if(null==cityList){
							continue;
						}
						for (Region city : cityList) {
							city.setMchildList(VenderDataCache.getRegionsByCity()==null?null:VenderDataCache.getRegionsByCity().get(city.getId()));
						}
					}
					// The cached path skips the child fetches and goes straight to the region name
					// request.
					regionNameTask = new GetParentsRegionRequest(this);
					regionNameTask.setRegionId(vender.getVenderRegionId());
					regionNameTask.setTag(TASK_LOAD_REGION_NAME);
					regionNameTask.execute();
					
					// Shown after execute; the region name reply hides it.
					this.showLoading();
				}
			} else {
				this.hideLoading();
				NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
			}
		}else if(request.getTag() == TASK_LOAD_CITY_LIST){
			if (request.getResultCode() == 200) {				
				GetChildRegionRequest getChildRegionRequest =  (GetChildRegionRequest)request;
				cityList = getChildRegionRequest.getRegions();   //获取到市级信息
				// Keyed by the province ID the request was sent for, so cityMap gains one entry
				// per province reply, empty ones included.
				cityMap.put(getChildRegionRequest.getRegionId(), cityList);
				// The cache is updated after each reply, so once any city reply has arrived, a
				// later opening of this screen takes the cached path even if this fetch never
				// finished.
				VenderDataCache.setRegionsByProvince(cityMap);
				
				if(null!=cityList&&cityList.size()>0){
					for (Region city : cityList) {
						//获取子地区信息
						GetChildRegionRequest getDistrictRequest = new GetChildRegionRequest(this);
						getDistrictRequest.setTag(TASK_LOAD_DISTRICT_LIST);
						getDistrictRequest.setRegionId(city.getId());
						getDistrictRequest.execute();					
					}
					// Adds this province's cities to the number of district replies to wait for.
					totalCityCount = totalCityCount+cityList.size();
				}else {
					// A province with no cities that answers last leaves no
					// district reply to build the tree.
					assembleRegionTreeIfComplete();
				}
			} else {
				this.hideLoading();
				NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
			}
		}else if(request.getTag() == TASK_LOAD_DISTRICT_LIST){
			if (request.getResultCode() == 200) {				
				// Counted before the completion check below, so this reply is included in it.
				loadedCityCount++;
				GetChildRegionRequest getChildRegionRequest =  (GetChildRegionRequest)request;
				districtList = getChildRegionRequest.getRegions();  //获取区 
				districtMap.put(getChildRegionRequest.getRegionId(), districtList);
				VenderDataCache.setRegionsByCity(districtMap);
				assembleRegionTreeIfComplete();
			} else {
				// A failed district request does not bump loadedCityCount, so the tree is never
				// built in that session; the loading indicator is hidden.
				this.hideLoading();
				NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
			}
		}else if(request.getTag() == TASK_UPDATE_VENDER_REGION){
			if (request.getResultCode() == 200) {
				// The update reply carries the saved vender, which replaces both the local and the
				// cached one.
				vender =  ((UpdateBranchCompanyRequest)request).getVender();
				
				VenderDataCache.setVenderAccount(vender);
				showVenderInfo(VenderDataCache.getVenderAccount());

				// Fetches the names for the saved region ID; that reply then reloads the bank list
				// as well.
				regionNameTask = new GetParentsRegionRequest(this);
				regionNameTask.setRegionId(vender.getVenderRegionId());
				regionNameTask.setTag(TASK_LOAD_REGION_NAME);
				regionNameTask.execute();
				
				NetworkUtils.showToast(this, "修改信息成功");
				
			} else {
				NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
			}
		}else if(request.getTag() == TASK_UPDATE_VENDER_BANK){
			this.hideLoading();
			if (request.getResultCode() == 200) {
				vender =  ((UpdateBranchCompanyRequest)request).getVender();
				
				VenderDataCache.setVenderAccount(vender);
				showVenderInfo(VenderDataCache.getVenderAccount());
				
				NetworkUtils.showToast(this, "修改信息成功");
				
			} else {
				NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
			}
		}else if(request.getTag() == TASK_LOAD_CONTACT){
			this.hideLoading();
			if (request.getResultCode() == 200) {
				// Each edit reload stores the whole vender in the cache but redraws only the field
				// that was edited.
				vender = ((VenderDetailRequest)request).getVender();
				
				VenderDataCache.setVenderAccount(vender);
				
				// The contact name is only set when the vender detail part is present, although
				// the name itself is read from the vender.
				if(null!=vender.getVenderDetail()){
					contactNameTv.setText(vender.getContact());
				}
				
			} else {
				NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
			}
		}else if(request.getTag() == TASK_LOAD_DETAIL_ADDRESS){
			this.hideLoading();
			if (request.getResultCode() == 200) {
				vender = ((VenderDetailRequest)request).getVender();
				
				VenderDataCache.setVenderAccount(vender);
				
				if(null!=vender.getVenderDetail()){
					detailAddressTv.setText(vender.getVenderDetail().getDetailAddress());
				}
				
			} else {
				NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
			}
		}else if(request.getTag() == TASK_LOAD_BANK_ACCOUNT){
			this.hideLoading();
			if (request.getResultCode() == 200) {
				vender =  ((VenderDetailRequest)request).getVender();
				
				VenderDataCache.setVenderAccount(vender);
				
				// get(0) runs only after null and size checks, as in showVenderInfo.
				if(null!=vender.getUserAccounts()&& vender.getUserAccounts().size()>0&& null!=vender.getUserAccounts().get(0)){
					bankAccountTv.setText(vender.getUserAccounts().get(0).getBankAccount());
				}
				
			} else {
				NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
			}
		}else if(request.getTag() == TASK_LOAD_BANK_HOLDER){
			this.hideLoading();
			if (request.getResultCode() == 200) {
				vender =  ((VenderDetailRequest)request).getVender();
				
				VenderDataCache.setVenderAccount(vender);
				
				if(null!=vender.getUserAccounts()&& vender.getUserAccounts().size()>0&& null!=vender.getUserAccounts().get(0)){
					bankAccountHolderTv.setText(vender.getUserAccounts().get(0).getBankAccountHolder());
				}
				
			} else {
				NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
			}
		}else if(request.getTag() == TASK_LOAD_VENDER){
			if(request.getResultCode() == 200){
				// First load: the vender is drawn at once, and the region and bank labels fill in
				// later as the chain goes on.
				vender = ((VenderDetailRequest)request).getVender();
				
				VenderDataCache.setVenderAccount(vender);
				
				//显示供应商信息
				showVenderInfo(vender);
				
				
				//获取所有城市信息
				regionListTask = new GetRootsRequest(this);
				regionListTask.setTag(TASK_REGION_LIST);
				regionListTask.execute();
				// Stays shown through the region fetches until the region name reply hides it.
				this.showLoading();
			}else{
				NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
			}
		}else if(request.getTag() == TASK_LOAD_REGION_NAME){
			this.hideLoading();
			if (request.getResultCode() == 200) {
				List<Region> regions = ((GetParentsRegionRequest)request).getRegions();
				// The names are joined in list order with a trailing space each, e.g. three
				// regions P, C, D give "P C D "; a null list leaves the label empty.
				String  regionStr = "";
				if(regions!=null ){
					for(Region region:regions){
						regionStr =regionStr+region.getName()+" ";
					}
				}
				
				regionNameTv.setText(regionStr);
				
				// Every successful name lookup, after first load or after a region save, fetches
				// the bank list again.
				bankListTask = new BankAllRequest(this);
				bankListTask.setTag(TASK_LOAD_BANK_LIST);
				bankListTask.execute();
				this.showLoading();
				
			} else {
				NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
			}
		}else if(request.getTag() == TASK_LOAD_BANK_LIST){
			this.hideLoading();
			if (request.getResultCode() == 200) {
				// Kept in the field and the cache so the bank picker can later open without a
				// request.
				banks = ((BankAllRequest)request).getBanks();
				
				VenderDataCache.setBanks(banks);
				
				
				// Same as above: get(0) runs only for a non-empty user-account list. When several
				// banks share the ID, the last match sets the label.
				if(vender.getUserAccounts()!=null&& vender.getUserAccounts().size()>0&& vender.getUserAccounts().get(0)!=null&&
						vender.getUserAccounts().get(0).getBankId()!=null&&banks!=null&&banks.size()>0){
					for(Bank bank : banks){
						if(bank.getId().equals(vender.getUserAccounts().get(0).getBankId())){
							bankTv.setText(bank.getName());
						}
					}
				}
				
			} else {
				NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
			}
		}
	}
	
	
	/**
	 * 显示供应商信息
	 * 
	 * */
	public void showVenderInfo(Vender vender){
		// A null vender, as an empty cache gives in onResume, leaves every label unchanged.
		if(null!=vender){
			venderNameTv.setText(vender.getVenderName());
			//商户名
			shanghuNameTv.setText(vender.getVenderName());
			contactNameTv.setText(vender.getContact());
			contactPhoneTv.setText(vender.getVenderMobile());
			if(null!=vender.getVenderDetail()){
						contactEmailTv.setText(vender.getVenderDetail().getMail());
						detailAddressTv.setText(vender.getVenderDetail().getDetailAddress());
			}
			//显示银行信息
			if(null!=vender.getUserAccounts()&& vender.getUserAccounts().size()>0&&null!=vender.getUserAccounts().get(0)){
				// Only the first user account is shown.
				bankAccountTv.setText(vender.getUserAccounts().get(0).getBankAccount());
				bankAccountHolderTv.setText(vender.getUserAccounts().get(0).getBankAccountHolder());
			}
			
			if(vender.getUserAccounts()!=null&& vender.getUserAccounts().size()>0&& vender.getUserAccounts().get(0)!=null&&vender.getUserAccounts().get(0).getBankId()!=null){
				// Bank names come from the cache, so this label stays unchanged until a bank list
				// has been loaded once; when several banks share the ID, the last match wins.
				List<Bank> banknames = VenderDataCache.getBanks();
				if(banknames!=null&&banknames.size()>0){
					for(Bank name : banknames){
						if(name.getId().equals(vender.getUserAccounts().get(0).getBankId())){
							bankTv.setText(name.getName());
						}
					}
				}
			}
			
			
		}
	}
	
	//对界面进行处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each branch needs result code 200 and a data intent whose "vender" extra is read; only
		// its vender ID is used, to reload the detail under a tag that redraws the edited field.
		// Other codes and results are ignored.
		if (requestCode == REQUEST_CODE_EDIT_CONTACT && resultCode == 200) {
			//显示新的供应商联系人信息
			if (data != null) {				
				vender = (Vender) data.getSerializableExtra("vender");
				//显示供应商信息		
				venderDetailTask.setTag(TASK_LOAD_CONTACT);
				venderDetailTask.setVendorId(vender.getVenderId());
				venderDetailTask.execute();	
				showLoading();
			}
		} else if (requestCode == REQUEST_CODE_EDIT_DETAIL_ADDRESS && resultCode == 200) {
			//显示新的详细地址
			if (data != null) {				
					vender = (Vender) data.getSerializableExtra("vender");					
					//显示供应商信息		
					venderDetailTask.setTag(TASK_LOAD_DETAIL_ADDRESS);
					venderDetailTask.setVendorId(vender.getVenderId());
					venderDetailTask.execute();	
					showLoading();
			}
		} else if (requestCode == REQUEST_CODE_EDIT_BANK_HOLDER && resultCode == 200) {
			//显示新的银行户名
			if (data != null) {				
					vender = (Vender) data.getSerializableExtra("vender");
					
					venderDetailTask.setTag(TASK_LOAD_BANK_HOLDER);
					venderDetailTask.setVendorId(vender.getVenderId());
					venderDetailTask.execute();	
					showLoading();
			}
			
		} else if (requestCode == REQUEST_CODE_EDIT_BANK_ACCOUNT && resultCode == 200) {
			//显示新的供应商银行信息
			if (data != null) {				
					vender = (Vender) data.getSerializableExtra("vender");
					
					//显示供应商信息	
					venderDetailTask.setTag(TASK_LOAD_BANK_ACCOUNT);
					venderDetailTask.setVendorId(vender.getVenderId());
					venderDetailTask.execute();	
					showLoading();
			}
		} else if (requestCode == REQUEST_CODE_EDIT_SHANGHU_NAME && resultCode == 200) {
			//显示新的商户名
			if (data != null) {				
					vender = (Vender) data.getSerializableExtra("vender");
					
					//显示供应商信息
					venderDetailTask.setTag(TASK_LOAD_BANK_ACCOUNT);
					venderDetailTask.setVendorId(vender.getVenderId());
					venderDetailTask.execute();	
					showLoading();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Falls back to the cached vender when no detail reply has set one yet.
		if (vender==null) {
			vender = VenderDataCache.getVenderAccount();
		}
		if (v.getId() == R.id.region_name_tv || v.getId() == R.id.region_layout) {			
			// Built once, so it keeps the province list and the selected IDs it was given on the
			// first tap.
			if (null == regionDialog) {
				regionDialog = new RegionPickerDialog(SubAccountDetailActivity.this, R.style.WheelDialog);
				regionDialog.setDialogTitle(getString(R.string.district_type));
				regionDialog.setProvinces(provinceList);
				regionDialog.setSelectListener(regionPickerListener);
				regionDialog.setProvinceId(selectedProvinceId);
				regionDialog.setCityId(selectedCityId);
				regionDialog.setDistrictId(selectedDistrictId);
			}
			DialogUtil.adjustDialogSize(regionDialog);
			regionDialog.show();
			
		} else if (v.getId() == R.id.top_layout_id) {
			// The contact row opens its edit screen with startActivity, not for a result; onResume
			// redraws from the cache when this screen returns.
			contactName = contactNameTv.getText().toString();//传递 手机号和近郊人
			contactPhone = contactPhoneTv.getText().toString() ;
			contactEmail =contactEmailTv.getText().toString();			
			Intent i1 = new Intent(SubAccountDetailActivity.this, ModifySubUserInfoActivity.class);
			i1.putExtra("contact_name", contactName);
			i1.putExtra("contact_phone", contactPhone);
			i1.putExtra("contact_email", contactEmail);
			if (vender!=null) {
				i1.putExtra("vender_id", vender.getVenderId());
			}
			startActivity(i1);
			
		} else if (v.getId() == R.id.detail_address_layout) {
			detailAddress = detailAddressTv.getText().toString();//传递详细地址
			Intent i1 = new Intent(SubAccountDetailActivity.this, ModifyBranchUserSingleInfoActivity.class);
			// The address, bank holder, bank account and merchant-name rows open the same edit
			// screen and differ only by the modify_type code and their text extra.
			i1.putExtra("modify_type", ProfileField.详细地址.getCode());
			i1.putExtra("detail_address", detailAddress);
			i1.putExtra("vender_id", vender.getVenderId());
			startActivityForResult(i1, REQUEST_CODE_EDIT_DETAIL_ADDRESS);
			
		} else if (v.getId() == R.id.bank_account_holder_layout) {
			bankAccountHolder = bankAccountHolderTv.getText().toString() ;//传递开户人
			Intent i1 = new Intent(SubAccountDetailActivity.this, ModifyBranchUserSingleInfoActivity.class);
			i1.putExtra("modify_type", ProfileField.银行户名.getCode());
			i1.putExtra("bank_account_holder", bankAccountHolder);
			i1.putExtra("vender_id", vender.getVenderId());
			startActivityForResult(i1, REQUEST_CODE_EDIT_BANK_HOLDER);
			
		} else if (v.getId() == R.id.bank_account_layout) {
			bankAccount = bankAccountTv.getText().toString() ;//传递银行卡号
			Intent i1 = new Intent(SubAccountDetailActivity.this, ModifyBranchUserSingleInfoActivity.class);
			i1.putExtra("modify_type", ProfileField.银行账户.getCode());
			i1.putExtra("bank_account", bankAccount);
			i1.putExtra("vender_id", vender.getVenderId());
			startActivityForResult(i1, REQUEST_CODE_EDIT_BANK_ACCOUNT);
			
		} else if (v.getId() == R.id.shanghu_name_layout) {
			shanghuName = shanghuNameTv.getText().toString() ;//传递商户名
			Intent i1 = new Intent(SubAccountDetailActivity.this, ModifyBranchUserSingleInfoActivity.class);
			i1.putExtra("modify_type", ProfileField.商户名.getCode());
			i1.putExtra("shanghu_name_str", shanghuName);
			i1.putExtra("vender_id", vender.getVenderId());
			startActivityForResult(i1, REQUEST_CODE_EDIT_SHANGHU_NAME);
		
		} else if (v.getId() == R.id.bank_layout) {
			// When the cache holds banks the picker opens; otherwise the list is requested and the
			// user must tap again once it arrives, since that reply only fills the cache and the
			// label.
			if(!NetworkUtils.isEmpty(VenderDataCache.getBanks())){
				banks = VenderDataCache.getBanks();
				if(null!=banks&&banks.size()>0){
					// The picker keeps the bank list it got when it was first built.
					if (null == bankDialog) {
						bankDialog = new BankPickerDialog(SubAccountDetailActivity.this, R.style.WheelDialog);
						bankDialog.setDialogTitle(getString(R.string.bank_type));
						bankDialog.setBanks(banks);
						bankDialog.setSelectListener(bankPickerListener);
						
					}
					DialogUtil.adjustDialogSize(bankDialog);
					bankDialog.show();
				}else{
					NetworkUtils.showToast(this, "获取银行信息失败");				
				}
			}else{
				//获取银行信息列表
				bankListTask = new BankAllRequest(this);
				bankListTask.setTag(TASK_LOAD_BANK_LIST);
				bankListTask.execute();
				this.showLoading();
			}			
			
		}
		else if (v.getId() == R.id.home_button_id) {
			// 显示 下拉菜单效果
			showPopupMenu(v);
			
		} else if (v.getId() == R.id.order_list_btn) {
			//显示订单列表
			Intent intent = new Intent(this,SpecialSubAccountOrderListActivity.class);
			// Opens the order list at the DAI_JIAN_HUO status code for this sub-vender, passing
			// the cached vender profile along.
			intent.putExtra("status", ShipmentStatus.DAI_JIAN_HUO.getCode());
			intent.putExtra("sub_vender_id", vender.getVenderId());
			intent.putExtra("vender", VenderDataCache.getVenderProfile());
			startActivity(intent);
		}
	}


	
	/**
	 * Wires the click listeners, reads the vender ID, and starts the load chain with the detail
	 * request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		setContentView(R.layout.activity_child_account_detail_info);
		setTitleText("用户中心");
		
		//设置监听时间
		topLayout.setOnClickListener(this); 
		regionLayout.setOnClickListener(this);
		detailAddressLayout.setOnClickListener(this);
		bankAccountLayout.setOnClickListener(this);
		bankLayout.setOnClickListener(this);
		shanghuNameLayout.setOnClickListener(this);
		
		//下拉菜单控件
		homeButton = (ImageButton) findViewById(R.id.home_button_id);
		homeButton.setOnClickListener(this);
		
		bankAccountHolderLayout.setOnClickListener(this);
		
		venderDetailTask = new VenderDetailRequest(this);
		//获取供应商信息
		Intent intent = getIntent();
		if (intent!=null) {
			// The ID comes as a string extra; without it 0 is used, and a non-numeric string makes
			// Integer.valueOf throw NumberFormatException.
			if (intent.getStringExtra("vender_id")!=null) {
				venderId = Integer.valueOf(intent.getStringExtra("vender_id"));
			}else {
				venderId = 0 ;
			}
		}
		
		orderListButton = (Button) findViewById(R.id.order_list_btn);
		orderListButton.setOnClickListener(this);
		
		// The update request gets the vender ID here, before any picker can use it.
		venderUpdateTask = new UpdateBranchCompanyRequest(this);
		venderUpdateTask.setVenderId(venderId);
		
		venderDetailTask.setTag(TASK_LOAD_VENDER);
		venderDetailTask.setVendorId(venderId);
		venderDetailTask.execute();
		showLoading();
		
	}
	
	/**
	 * Redraws from the cached vender each time the screen comes back, such as after an edit screen
	 * closes; showVenderInfo skips a null vender.
	 */
	@Override
	public void onResume(){
		super.onResume();
		
		showVenderInfo(VenderDataCache.getVenderAccount());
	}
	

}
