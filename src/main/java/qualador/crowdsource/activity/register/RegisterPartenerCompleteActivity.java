/*
 * Shows a partner's company profile and lets the user edit it: status, contact, company name,
 * licence number, region, address and bank details. Server replies arrive in onConfigLoaded and
 * are told apart by their tag. onCreate takes the vender from the intent or the cache and requests
 * the root regions. Those replies chain into per-province city requests, per-city district
 * requests, assembly of the region tree, a region-name lookup and finally the bank list. Field
 * rows open editor activities for a result, and each result reloads the vender detail; region and
 * bank picks go through the two listener classes, which write this activity's package-private
 * fields directly.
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

public class RegisterPartenerCompleteActivity extends BaseActivity implements
		ConfigListener, View.OnClickListener {

	/**
	 * Request codes for editors started for a result; onActivityResult maps each one to the tag of
	 * the detail reload it sends.
	 */
	public static final Integer REQ_COMPANY_NAME = 1;
	public static final Integer REQ_BUSINESS_LICENSE = 2;
	public static final Integer REQ_DETAIL_ADDRESS = 3;
	public static final Integer REQ_BANK_ACCOUNT = 5;

	/**
	 * Request tags set before execute so that onConfigLoaded can pick the matching branch; each
	 * value has to stay distinct from the others.
	 */
	public static final Integer TASK_LOAD_REGIONS = 6;
	public static final Integer TASK_LOAD_CHILD_REGIONS = 7;
	public static final Integer TASK_LOAD_GRANDCHILD_REGIONS = 8;
	public static final Integer TASK_UPDATE_VENDER = 9;
	public static final Integer TASK_LOAD_BANKS = 10;
	public static final Integer TASK_UPDATE_COMPANY_NAME = 11;
	public static final Integer TASK_UPDATE_DETAIL_ADDRESS = 12;
	public static final Integer TASK_UPDATE_BANK_ACCOUNT = 13;
	public static final Integer TASK_UPDATE_BUSINESS_LICENSE = 14;

	public static final Integer TASK_LOAD_VENDER = 15;
	public static final Integer TASK_LOAD_REGION_NAME = 16;
	public static final Integer TASK_UPDATE_BANK = 17;
	/**
	 * Used as the request code of the bank holder editor rather than as a request tag; its result
	 * reloads the vender under TASK_UPDATE_BANK_HOLDER_NAME.
	 */
	public static final Integer TASK_UPDATE_BANK_HOLDER = 18;
	public static final Integer TASK_UPDATE_BANK_HOLDER_NAME = 19;
	/**
	 * Views bound by id through the ViewInject annotation; onCreate uses them right after
	 * setContentView.
	 */
	@ViewInject(id = R.id.top_layout_id)
	LinearLayout topLayout = null;
	@ViewInject(id = R.id.company_name_layout)
	LinearLayout companyNameLayout = null;

	@ViewInject(id = R.id.company_name_tv)
	TextView companyNameTv = null;
	@ViewInject(id = R.id.business_license_layout)
	LinearLayout businessLicenseLayout = null;

	@ViewInject(id = R.id.business_license_name_tv)
	TextView businessLicenseNameTv = null;
	@ViewInject(id = R.id.region_layout)
	LinearLayout regionLayout = null;

	@ViewInject(id = R.id.region_name_tv)
	TextView regionNameTv = null;
	@ViewInject(id = R.id.detail_address_layout)
	LinearLayout detailAddressLayout = null;

	@ViewInject(id = R.id.detail_address_tv)
	TextView detailAddressTv = null;
	@ViewInject(id = R.id.bank_account_holder_layout)
	LinearLayout bankAccountHolderLayout = null;
	@ViewInject(id = R.id.bank_account_holder_tv)
	TextView bankAccountHolderTv = null;
	@ViewInject(id = R.id.bank_account_layout)
	LinearLayout bankAccountLayout = null;
	@ViewInject(id = R.id.bank_account_tv)
	TextView bankAccountTv = null;
	@ViewInject(id = R.id.bank_layout)
	LinearLayout bankLayout = null;
	@ViewInject(id = R.id.bank_tv)
	TextView bankTv = null;

	@ViewInject(id = R.id.contact_name_tv)
	TextView contactNameTv = null;
	@ViewInject(id = R.id.contact_phone_tv)
	TextView contactPhoneTv = null;
	@ViewInject(id = R.id.contact_email_tv)
	TextView contactEmailTv = null;
	@ViewInject(id = R.id.vender_type_tv_id)
	TextView venderTypeTv = null;
	@ViewInject(id = R.id.vender_name_tv_id)
	TextView venderNameTv = null;
	@ViewInject(id = R.id.top_tip_txt_id)
	TextView topTipTxt = null;
	@ViewInject(id = R.id.quit_btn_id)
	Button quitBtn = null;
	@ViewInject(id = R.id.back_button_id)
	ImageView backButton = null;
	@ViewInject(id = R.id.home_button_id)
	ImageView homeButton = null;
	/**
	 * Text is copied from the views just before an editor opens and is sent to it as extras.
	 */
	String contactName = null;// 联系人姓名
	String contactPhone = null;
	String contactEmail = null;
	String companyName = null;// 公司名称
	String businessLicenseName = null;// 营业执照号
	String savedRegionName = null;
	/**
	 * Ids of the current region pick, written by RegionSelectListener and handed to the region
	 * dialog when it is first built.
	 */
	Integer provinceId = null;
	Integer cityId = null;
	Integer districtId = null;
	/**
	 * Id of the picked bank, written by BankSelectListener before it sends the bank update.
	 */
	Integer bankId = null;

	String detailAddress = null;// 详细地址
	String bankAccountHolder = null;// 银行户名
	String bankAccount = null;// 银行账户
	String savedBankName = null;

	Integer regionCount = 0;// 省份已加载的个数
	/**
	 * Sum of district requests sent, growing by one city list's size as each city reply arrives;
	 * together with completedGrandchildRequests it decides when the tree is complete.
	 */
	Integer pendingChildRequests = 0;
	/**
	 * District replies received, failed ones included; set back to zero once the tree is built.
	 */
	Integer completedGrandchildRequests = 0;
	String savedVenderName = null;

	/**
	 * Profile being shown and edited; replaced by every successful load or update reply and by the
	 * "vender" extra of each editor result.
	 */
	Vender currentVender = null;
	/**
	 * Built on the first region tap and reused after that.
	 */
	RegionPickerDialog districtDialog = null;
	/**
	 * Root regions. After assembly each province holds its cities as its child list, and each city
	 * holds its districts; the region dialog and RegionSelectListener walk this tree.
	 */
	List<Region> provinces = new ArrayList<Region>();
	List<Region> cities = new ArrayList<Region>();
	/**
	 * City lists keyed by province id and filled by the city replies; its size must equal the
	 * province count for the tree to be assembled.
	 */
	Map<Integer, List<Region>> citiesByProvince = new HashMap<Integer, List<Region>>();

	List<Region> districts = new ArrayList<Region>();
	/**
	 * District lists keyed by the city id they were requested for.
	 */
	Map<Integer, List<Region>> districtsByCity = new HashMap<Integer, List<Region>>();

	/**
	 * Bank list shared with BankSelectListener, which indexes it with the dialog's pick.
	 */
	List<Bank> banks = new ArrayList<Bank>();
	BankPickerDialog bankDialog = null;

	/**
	 * Root region request, sent once from onCreate to start the loading chain.
	 */
	GetRootsRequest userTask = null;
	/**
	 * One update request serves both region and bank picks; the listeners set its tag and the
	 * changed field before each execute.
	 */
	UpdateHeadCompanyRequest venderInfoTask = null;
	BankAllRequest bankListTask = null;
	/**
	 * One detail request serves every editor result; each result sets its own tag and the vender
	 * id before execute.
	 */
	VenderDetailRequest venderDetailTask = null;
	/**
	 * Region-name request, rebuilt each time it is sent.
	 */
	GetParentsRegionRequest regionTask = null;
	/**
	 * Listeners handed to the two picker dialogs; they hold this activity and change its fields
	 * directly.
	 */
	private OnRegionSelectedListener regionSelectListener = new RegionSelectListener(
			this);
	private OnBankSelectedListener bankSelectListener = new BankSelectListener(
			this);

	/** Builds the region tree once every city and district request has answered. */
	private void assembleRegionTreeIfComplete() {
		// Both counts must match. Example: two provinces with 3 and 0 cities give
		// pendingChildRequests 3, so the test passes at the third district reply, or at the empty
		// province's reply if that one comes last. The map-size check stops an early match while
		// city replies are still out, when both counters can be equal. A failed city reply adds no
		// map entry, so the test then never passes.
		if (completedGrandchildRequests.equals(pendingChildRequests) && citiesByProvince.size() == provinces.size()) {// 监听加载完成
			completedGrandchildRequests = 0;// 重置
			for (Region p : provinces) {
				List<Region> pcs = citiesByProvince.get(p.getId());
				// A province whose stored city list is null gets a null child list, and its cities
				// are skipped.
				p.setMchildList(pcs);
				if (pcs == null) {
					continue;
				}
				for (Region c : pcs) {
					c.setMchildList(districtsByCity.get(c.getId()));
				}
			}
			// Once the tree is built, the vender's saved region id is resolved to its names; that
			// reply then loads the bank list. currentVender must be set by this point.
			regionTask = new GetParentsRegionRequest(this);
			regionTask.setRegionId(currentVender.getVenderRegionId());
			regionTask.setTag(TASK_LOAD_REGION_NAME);
			regionTask.execute();
		}
	}

	/**
	 * Single callback for every request this activity sends, dispatched on the request tag. Code
	 * 200 means success; any other code shows the server's remark in an error toast.
	 */
	@Override
	public void onConfigLoaded(BaseRequest request) {
		if (request.getTag() == TASK_LOAD_REGIONS) {// 加载地区
			if (request.getResultCode() == 200) {
				// The reply's list replaces provinces, and the dialog and the listeners read that
				// list.
				provinces = ((GetRootsRequest) request).getRegions();
				regionCount = provinces.size();
				// With a complete cached tree, the province tree is rebuilt from the cache and no
				// per-province requests are sent. Otherwise one child request goes out per
				// province.
				if (isRegionCacheComplete()) {// 从缓存获取
					// The cached city lists are read without a null check because
					// isRegionCacheComplete has just confirmed a non-null entry for every
					// province.
					for (Region p : provinces) {
						List<Region> pcs = VenderDataCache
								.getRegionsByProvince().get(p.getId());
						p.setMchildList(pcs);
						for (Region c : pcs) {
							c.setMchildList(VenderDataCache.getRegionsByCity()
									.get(c.getId()));
						}
					}
					// The cached path goes straight to the region-name lookup, the same step that
					// assembleRegionTreeIfComplete takes after a server load.
					regionTask = new GetParentsRegionRequest(this);
					regionTask.setRegionId(currentVender.getVenderRegionId());
					regionTask.setTag(TASK_LOAD_REGION_NAME);
					regionTask.execute();
					showLoading();

				} else {// 从服务端加载
					// An empty or null root list sends nothing further from this branch.
					if (provinces != null && provinces.size() > 0) {
						for (Region p : provinces) {
							GetChildRegionRequest childRequest = new GetChildRegionRequest(
									this);
							childRequest.setTag(TASK_LOAD_CHILD_REGIONS);
							childRequest.setRegionId(p.getId());
							// Each reply comes back under TASK_LOAD_CHILD_REGIONS carrying the
							// province id it was sent for, and that id keys citiesByProvince.
							childRequest.execute();

						}
					}

				}
			} else {
				hideLoading();
				NetworkUtils.showErrorToast(this, request.getResultCode(),
						request.getRemark());
			}

		} else if (request.getTag() == TASK_LOAD_CHILD_REGIONS) {
			if (request.getResultCode() == 200) {
				GetChildRegionRequest childRequest = (GetChildRegionRequest) request;
				// Each reply overwrites cities, so the field holds only the latest province's
				// cities until RegionSelectListener sets it.
				cities = childRequest.getRegions();
				citiesByProvince.put(childRequest.getRegionId(), cities);
				// The whole map is handed to the cache after every reply, so a later visit can
				// skip the server once isRegionCacheComplete finds every entry.
				VenderDataCache.setRegionsByProvince(citiesByProvince);
				if (cities != null && cities.size() > 0) {
					for (Region c : cities) {
						GetChildRegionRequest grandChildRequest = new GetChildRegionRequest(
								this);
						grandChildRequest
								.setTag(TASK_LOAD_GRANDCHILD_REGIONS);
						grandChildRequest.setRegionId(c.getId());
						// Each city gets its own district request, answered under
						// TASK_LOAD_GRANDCHILD_REGIONS.
						grandChildRequest.execute();

					}
					// Added after all requests for this province are started.
					pendingChildRequests += cities.size();
				} else {
					// A province with no cities that answers last leaves no
					// district reply to build the tree.
					assembleRegionTreeIfComplete();
				}

			} else {
				hideLoading();
				NetworkUtils.showErrorToast(this, request.getResultCode(),
						request.getRemark());
			}

		} else if (request.getTag() == TASK_LOAD_GRANDCHILD_REGIONS) {
			// Counted before the completion check, whether the reply succeeded or not, so the
			// last reply triggers the tree assembly.
			completedGrandchildRequests += 1;
			if (request.getResultCode() == 200) {
				GetChildRegionRequest childRequest = (GetChildRegionRequest) request;
				districts = childRequest.getRegions();
				// The district list is stored under the city id it was requested for, even when
				// the list is empty.
				districtsByCity.put(childRequest.getRegionId(), districts);
				VenderDataCache.setRegionsByCity(districtsByCity);
			} else {
				// A failed district reply leaves its city with no entry, so that city gets a null
				// child list when the tree is assembled.
				NetworkUtils.showErrorToast(this, request.getResultCode(),
						request.getRemark());
			}
			assembleRegionTreeIfComplete();

		} else if (request.getTag() == TASK_LOAD_BANKS) {// 获取银行信息
			// Hidden before the result check, so either outcome clears the loading indicator that
			// the region-name step showed.
			hideLoading();
			if (request.getResultCode() == 200) {
				// Also put in the cache, because showVender and the bank row tap both read banks
				// from the cache rather than from this field.
				banks = ((BankAllRequest) request).getBanks();
				VenderDataCache.setBanks(banks);
				// 初始化银行
				if (currentVender.getUserAccounts() != null
						&& currentVender.getUserAccounts().size() > 0
						&& currentVender.getUserAccounts().get(0) != null
						&& currentVender.getUserAccounts().get(0).getBankId() != null) {
					// The label is matched by the first account's bank id; when no bank matches,
					// it keeps its earlier text.
					if (banks != null && banks.size() > 0) {
						for (Bank bank : banks) {
							if (bank.getId().equals(
									currentVender.getUserAccounts().get(0)
											.getBankId())) {
								bankTv.setText(bank.getName());
							}
						}
					}
				}
			} else {
				NetworkUtils.showErrorToast(this, request.getResultCode(),
						request.getRemark());
			}

		} else if (request.getTag() == TASK_UPDATE_VENDER) {
			// Region update reply: the returned profile replaces currentVender and the cache, then
			// the region name is looked up again from the new region id, and that reply reloads
			// the bank list.
			hideLoading();
			if (request.getResultCode() == 200) {
				currentVender = ((UpdateHeadCompanyRequest) request).getVender();
				VenderDataCache.setVenderProfile(currentVender);
				showVender(VenderDataCache.getVenderProfile());
				regionTask = new GetParentsRegionRequest(this);
				regionTask.setRegionId(currentVender.getVenderRegionId());
				regionTask.setTag(TASK_LOAD_REGION_NAME);
				regionTask.execute();
				NetworkUtils.showToast(this, "修改信息成功");
			} else {
				NetworkUtils.showErrorToast(this, request.getResultCode(),
						request.getRemark());
			}

		} else if (request.getTag() == TASK_UPDATE_BANK) {
			// Bank update reply: handled like the region update but without the region-name
			// lookup.
			hideLoading();
			if (request.getResultCode() == 200) {
				currentVender = ((UpdateHeadCompanyRequest) request).getVender();
				VenderDataCache.setVenderProfile(currentVender);
				showVender(VenderDataCache.getVenderProfile());
				NetworkUtils.showToast(this, "修改信息成功");
			} else {
				NetworkUtils.showErrorToast(this, request.getResultCode(),
						request.getRemark());
			}
		} else if (request.getTag() == TASK_LOAD_VENDER) {
			hideLoading();
			if (request.getResultCode() == 200) {
				currentVender = ((VenderDetailRequest) request).getVender();
				VenderDataCache.setVenderProfile(currentVender);
				showVender(currentVender);
			} else {
				NetworkUtils.showErrorToast(this, request.getResultCode(),
						request.getRemark());
			}
		} else if (request.getTag() == TASK_LOAD_REGION_NAME) {
			// Names from the reply are joined in list order, each followed by a space; e.g. "A"
			// and "B" give "A B ". A null list leaves the label empty.
			if (request.getResultCode() == 200) {
				List<Region> regions = ((GetParentsRegionRequest) request)
						.getRegions();
				String rname = "";
				if (regions != null) {
					for (Region region : regions) {
						rname += region.getName() + " ";
					}
				}

				regionNameTv.setText(rname);
				// Final step of the loading chain: the bank reply hides the loading indicator that
				// is shown again here.
				bankListTask = new BankAllRequest(this);
				bankListTask.setTag(TASK_LOAD_BANKS);
				bankListTask.execute();
				showLoading();
			} else {
				NetworkUtils.showErrorToast(this, request.getResultCode(),
						request.getRemark());
				// The bank list is requested even when the lookup fails, so the bank label still
				// loads.
				bankListTask = new BankAllRequest(this);
				bankListTask.setTag(TASK_LOAD_BANKS);
				bankListTask.execute();
				showLoading();
			}
		} else if (request.getTag() == TASK_UPDATE_BANK_ACCOUNT) {
			// Editor-result replies are cast to VenderDetailRequest because venderDetailTask sent
			// them. Each stores the fresh profile, redraws it and then sets its own field again.
			hideLoading();
			if (request.getResultCode() == 200) {
				currentVender = ((VenderDetailRequest) request).getVender();
				VenderDataCache.setVenderProfile(currentVender);
				showVender(VenderDataCache.getVenderProfile());
				// get(0) runs only for a non-empty account list.
				if (currentVender.getUserAccounts() != null && currentVender.getUserAccounts().size() > 0)
					bankAccountTv.setText(currentVender.getUserAccounts().get(0)
							.getBankAccount());
			} else {
				NetworkUtils.showErrorToast(this, request.getResultCode(),
						request.getRemark());
			}

		} else if (request.getTag() == TASK_UPDATE_BANK_HOLDER_NAME) {
			// Same handling as the account reply, applied to the holder name of the first account.
			hideLoading();
			if (request.getResultCode() == 200) {
				currentVender = ((VenderDetailRequest) request).getVender();
				VenderDataCache.setVenderProfile(currentVender);
				showVender(VenderDataCache.getVenderProfile());
				if (currentVender.getUserAccounts() != null && currentVender.getUserAccounts().size() > 0)
					bankAccountHolderTv.setText(currentVender.getUserAccounts()
							.get(0).getBankAccountHolder());
			} else {
				NetworkUtils.showErrorToast(this, request.getResultCode(),
						request.getRemark());
			}

		} else if (request.getTag() == TASK_UPDATE_DETAIL_ADDRESS) {
			hideLoading();
			if (request.getResultCode() == 200) {
				currentVender = ((VenderDetailRequest) request).getVender();
				VenderDataCache.setVenderProfile(currentVender);
				showVender(VenderDataCache.getVenderProfile());
				// A profile with no detail object leaves the address label as showVender set it.
				if (currentVender.getVenderDetail() != null)
					detailAddressTv.setText(currentVender.getVenderDetail()
							.getDetailAddress());
			} else {
				NetworkUtils.showErrorToast(this, request.getResultCode(),
						request.getRemark());
			}

		} else if (request.getTag() == TASK_UPDATE_COMPANY_NAME) {
			hideLoading();
			if (request.getResultCode() == 200) {
				currentVender = ((VenderDetailRequest) request).getVender();
				VenderDataCache.setVenderProfile(currentVender);
				showVender(VenderDataCache.getVenderProfile());
				companyNameTv.setText(currentVender.getVenderName());
			} else {
				NetworkUtils.showErrorToast(this, request.getResultCode(),
						request.getRemark());
			}

		} else if (request.getTag() == TASK_UPDATE_BUSINESS_LICENSE) {
			hideLoading();
			if (request.getResultCode() == 200) {
				currentVender = ((VenderDetailRequest) request).getVender();
				VenderDataCache.setVenderProfile(currentVender);
				showVender(VenderDataCache.getVenderProfile());
				// A profile with no qualification object leaves the licence label as showVender
				// set it.
				if (currentVender.getVenderQualification() != null)
					businessLicenseNameTv.setText(currentVender
							.getVenderQualification().getCertificationNo());
			} else {
				NetworkUtils.showErrorToast(this, request.getResultCode(),
						request.getRemark());
			}

		}
	}

	/**
	 * True only when the cache holds a non-null city list for every current province and a
	 * district entry for every one of those cities; an entry with an empty list still counts.
	 * Example: one cached city missing from the city map gives false. With an empty provinces list
	 * it gives true as soon as the cached province map is non-empty.
	 */
	private boolean isRegionCacheComplete() {
		if (VenderDataCache.getRegionsByProvince() == null
				|| VenderDataCache.getRegionsByProvince().isEmpty()
				|| VenderDataCache.getRegionsByCity() == null) {
			return false;
		}
		for (Region p : provinces) {
			List<Region> pcs = VenderDataCache.getRegionsByProvince().get(p.getId());
			if (pcs == null) {
				return false;
			}
			for (Region c : pcs) {
				if (!VenderDataCache.getRegionsByCity().containsKey(c.getId())) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Writes a profile into the views, and a null profile changes nothing. The status label comes
	 * from EnableState by code, and the top tip is visible only for DAI_SHEN_HE; a status matching
	 * none of the three codes leaves the old label and tip in place.
	 */
	public void showVender(Vender vender) {
		if (vender != null) {
			Integer vStatus = vender.getVenderStatus();
			if (vStatus != null) {
				if (EnableState.QI_YONG_ZHONG.getCode() == vStatus.intValue()) {
					venderTypeTv.setText(EnableState.QI_YONG_ZHONG.getLabel());
					topTipTxt.setVisibility(View.GONE);
				} else if (EnableState.YI_TING_YONG.getCode() == vStatus.intValue()) {
					venderTypeTv.setText(EnableState.YI_TING_YONG.getLabel());
					topTipTxt.setVisibility(View.GONE);
				} else if (EnableState.DAI_SHEN_HE.getCode() == vStatus.intValue()) {
					venderTypeTv.setText(EnableState.DAI_SHEN_HE.getLabel());
					topTipTxt.setVisibility(View.VISIBLE);
				}

			}
			venderNameTv.setText(vender.getVenderName());
			contactNameTv.setText(vender.getContact());// 联系人姓名
			contactPhoneTv.setText(vender.getVenderMobile());// 联系人电话
			companyNameTv.setText(vender.getVenderName());// 公司名称
			if (vender.getVenderQualification() != null)
				businessLicenseNameTv.setText(vender.getVenderQualification().getCertificationNo());// 营业执照号
			if (vender.getVenderDetail() != null) {
				contactEmailTv.setText(vender.getVenderDetail().getMail());// 联系人邮箱
				detailAddressTv.setText(vender.getVenderDetail().getDetailAddress());// 公司详细地址
			}

			// Only the first account is shown; with no accounts the bank labels keep their earlier
			// text.
			if (vender.getUserAccounts() != null
					&& vender.getUserAccounts().size() > 0
					&& vender.getUserAccounts().get(0) != null) {
				bankAccountTv.setText(vender.getUserAccounts().get(0)
						.getBankAccount());
				bankAccountHolderTv.setText(vender.getUserAccounts().get(0)
						.getBankAccountHolder());
			}
			if (vender.getUserAccounts() != null
					&& vender.getUserAccounts().size() > 0
					&& vender.getUserAccounts().get(0) != null
					&& vender.getUserAccounts().get(0).getBankId() != null) {// 所属银行
				// The bank name comes from the cached list, so before any bank reply has filled it
				// the label keeps its earlier text.
				List<Bank> listBank = VenderDataCache.getBanks();
				if (listBank != null && listBank.size() > 0) {
					for (Bank bank : listBank) {
						if (bank.getId().equals(
								vender.getUserAccounts().get(0).getBankId())) {
							bankTv.setText(bank.getName());
						}
					}
				}

			}

		}
	}

	/**
	 * Editors report success with result code 200 and the edited profile in the "vender" extra.
	 * Each case reloads the profile by id under its own tag, so that the matching branch in
	 * onConfigLoaded refreshes that field; any other result is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQ_COMPANY_NAME && resultCode == 200) {
			if (data != null) {
				currentVender = (Vender) data.getSerializableExtra("vender");
				// Reads currentVender from the returned extra. A result without that extra would fail
				// on getVenderId.
				venderDetailTask.setTag(TASK_UPDATE_COMPANY_NAME);
				venderDetailTask.setVendorId(currentVender.getVenderId());
				venderDetailTask.execute();
				showLoading();

			}
		} else if (requestCode == REQ_DETAIL_ADDRESS && resultCode == 200) {
			if (data != null) {
				currentVender = (Vender) data.getSerializableExtra("vender");
				venderDetailTask.setTag(TASK_UPDATE_DETAIL_ADDRESS);
				venderDetailTask.setVendorId(currentVender.getVenderId());
				venderDetailTask.execute();
				showLoading();

			}
		} else if (requestCode == REQ_BANK_ACCOUNT && resultCode == 200) {
			if (data != null) {
				currentVender = (Vender) data.getSerializableExtra("vender");
				venderDetailTask.setTag(TASK_UPDATE_BANK_ACCOUNT);
				venderDetailTask.setVendorId(currentVender.getVenderId());
				venderDetailTask.execute();
				showLoading();

			}
		} else if (requestCode == TASK_UPDATE_BANK_HOLDER
				&& resultCode == 200) {
			if (data != null) {
				currentVender = (Vender) data.getSerializableExtra("vender");
				venderDetailTask.setTag(TASK_UPDATE_BANK_HOLDER_NAME);
				venderDetailTask.setVendorId(currentVender.getVenderId());
				venderDetailTask.execute();
				showLoading();

			}
		} else if (requestCode == REQ_BUSINESS_LICENSE && resultCode == 200) {
			if (data != null) {
				currentVender = (Vender) data.getSerializableExtra("vender");
				venderDetailTask.setTag(TASK_UPDATE_BUSINESS_LICENSE);
				venderDetailTask.setVendorId(currentVender.getVenderId());
				venderDetailTask.execute();
				showLoading();

			}
		}

	}

	/**
	 * Dispatches taps by view id: the region and bank rows open picker dialogs, the other rows
	 * open editors with the current text, and quit returns to login.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.region_name_tv
				|| view.getId() == R.id.region_layout) {
			// The dialog is built on the first tap with the province list and ids held at that
			// time, and later taps reuse it.
			if (districtDialog == null) {
				districtDialog = new RegionPickerDialog(this,
						R.style.WheelDialog);
				districtDialog.setDialogTitle(getString(R.string.district_type));
				districtDialog.setProvinces(provinces);
				districtDialog.setSelectListener(regionSelectListener);
				districtDialog.setProvinceId(provinceId);
				districtDialog.setCityId(cityId);
				districtDialog.setDistrictId(districtId);
			}
			DialogUtil.adjustDialogSize(districtDialog);
			districtDialog.show();
		} else if (view.getId() == R.id.top_layout_id) {
			// The contact editor is started without a result, so afterwards this screen redraws
			// only from the cached profile in onResume.
			contactName = contactNameTv.getText().toString();
			contactPhone = contactPhoneTv.getText().toString();
			contactEmail = contactEmailTv.getText().toString();
			Intent modifyIntent = new Intent(this, ModifyUserInfoActivity.class);
			modifyIntent.putExtra("contact_name", contactName);
			modifyIntent.putExtra("contact_phone", contactPhone);
			modifyIntent.putExtra("contact_email", contactEmail);
			// Only this editor tolerates a missing profile. The other editors read currentVender
			// unconditionally.
			if (currentVender != null) {
				modifyIntent.putExtra("vender_id", currentVender.getVenderId());
			}

			startActivity(modifyIntent);

		} else if (view.getId() == R.id.company_name_layout) {
			companyName = companyNameTv.getText().toString();
			Intent modifyIntent = new Intent(this,
					ModifyHeadUserSingleInfoActivity.class);
			// Each editor gets a field code, the current text and the vender id; the request code
			// decides which reload tag onActivityResult uses.
			modifyIntent.putExtra("modify_type", ProfileField.公司名称.getCode());
			modifyIntent.putExtra("company_name", companyName);
			modifyIntent.putExtra("vender_id", currentVender.getVenderId());
			startActivityForResult(modifyIntent, REQ_COMPANY_NAME);
		} else if (view.getId() == R.id.business_license_layout) {
			businessLicenseName = businessLicenseNameTv.getText().toString();
			Intent modifyIntent = new Intent(this,
					ModifyHeadUserSingleInfoActivity.class);
			modifyIntent.putExtra("modify_type", ProfileField.营业执照.getCode());
			modifyIntent.putExtra("business_license_name", businessLicenseName);
			modifyIntent.putExtra("vender_id", currentVender.getVenderId());
			startActivityForResult(modifyIntent, REQ_BUSINESS_LICENSE);
		} else if (view.getId() == R.id.detail_address_layout) {
			detailAddress = detailAddressTv.getText().toString();
			Intent modifyIntent = new Intent(this,
					ModifyHeadUserSingleInfoActivity.class);
			modifyIntent.putExtra("modify_type", ProfileField.详细地址.getCode());
			modifyIntent.putExtra("detail_address", detailAddress);
			modifyIntent.putExtra("vender_id", currentVender.getVenderId());
			startActivityForResult(modifyIntent, REQ_DETAIL_ADDRESS);
		} else if (view.getId() == R.id.bank_account_holder_layout) {
			bankAccountHolder = bankAccountHolderTv.getText().toString();
			Intent modifyIntent = new Intent(this,
					ModifyHeadUserSingleInfoActivity.class);
			modifyIntent.putExtra("modify_type", ProfileField.银行户名.getCode());
			modifyIntent.putExtra("bank_account_holder", bankAccountHolder);
			modifyIntent.putExtra("vender_id", currentVender.getVenderId());
			startActivityForResult(modifyIntent, TASK_UPDATE_BANK_HOLDER);
		} else if (view.getId() == R.id.bank_account_layout) {
			bankAccount = bankAccountTv.getText().toString();
			Intent modifyIntent = new Intent(this,
					ModifyHeadUserSingleInfoActivity.class);
			modifyIntent.putExtra("modify_type", ProfileField.银行账户.getCode());
			modifyIntent.putExtra("bank_account", bankAccount);
			modifyIntent.putExtra("vender_id", currentVender.getVenderId());
			startActivityForResult(modifyIntent, REQ_BANK_ACCOUNT);
		} else if (view.getId() == R.id.bank_layout) {

			// With no cached banks the tap only starts a bank load; the dialog opens on a later
			// tap, once the reply has filled the cache.
			if (NetworkUtils.isEmpty(VenderDataCache.getBanks())) {
				bankListTask = new BankAllRequest(this);
				bankListTask.setTag(TASK_LOAD_BANKS);
				bankListTask.execute();
				showLoading();
			} else {
				banks = VenderDataCache.getBanks();
				if (banks != null && banks.size() > 0) {
					// Like the region dialog, this one is built once and keeps the list it was
					// given then.
					if (bankDialog == null) {
						bankDialog = new BankPickerDialog(this,
								R.style.WheelDialog);
						bankDialog.setDialogTitle(getString(R.string.bank_type));
						bankDialog.setBanks(banks);
						bankDialog.setSelectListener(bankSelectListener);
					}
					DialogUtil.adjustDialogSize(bankDialog);
					bankDialog.show();
				} else
					NetworkUtils.showToast(this, "获取银行信息失败");
			}
		} else if (view.getId() == R.id.quit_btn_id) {
			Intent intent = new Intent(this, LoginActivity.class);
			// NEW_TASK together with CLEAR_TASK starts login in a fresh task, removing this screen
			// and everything beneath it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("FROM", "RegisterPartenerCompleteActivity");
			startActivity(intent);
		}

	}

	/**
	 * Sets up the window, wires the rows to onClick, takes the profile from the intent extra or
	 * else from the cache, and starts the loading chain.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		setContentView(R.layout.activity_register_partener_complete);
		setTitleText("用户中心");
		topLayout.setOnClickListener(this);
		companyNameLayout.setOnClickListener(this);
		businessLicenseLayout.setOnClickListener(this);
		regionLayout.setOnClickListener(this);
		detailAddressLayout.setOnClickListener(this);
		bankAccountLayout.setOnClickListener(this);
		bankAccountHolderLayout.setOnClickListener(this);
		bankLayout.setOnClickListener(this);
		quitBtn.setOnClickListener(this);
		backButton.setVisibility(View.INVISIBLE);
		homeButton.setVisibility(View.INVISIBLE);
		Intent intent = getIntent();
		if (intent != null) {
			// A profile from the intent is drawn at once; a profile taken from the cache is drawn
			// by onResume, which runs after onCreate.
			currentVender = (Vender) intent.getSerializableExtra("vender");
			if (currentVender != null) {
				showVender(currentVender);
			}
		}

		if (currentVender == null) {
			currentVender = VenderDataCache.getVenderProfile();
		}

		venderDetailTask = new VenderDetailRequest(this);
		venderDetailTask.setTag(TASK_LOAD_VENDER);
		venderInfoTask = new UpdateHeadCompanyRequest(this);
		// The update request is bound to this vender id once, and the listeners change only its
		// tag and field.
		if (currentVender != null) {
			venderInfoTask.setVenderId(currentVender.getVenderId());
		}
		userTask = new GetRootsRequest(this);
		userTask.setTag(TASK_LOAD_REGIONS);
		// Starts the chain of root regions, cities, districts, region name and banks, which shows
		// as loading until the bank reply.
		userTask.execute();
		showLoading();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("FROM", "RegisterPartenerCompleteActivity");
			startActivity(intent);
			this.finish();
		}
		return false;

	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws from the cached profile every time the screen comes to the front, including
		// right after onCreate.
		this.showVender(VenderDataCache.getVenderProfile());
	}
}
