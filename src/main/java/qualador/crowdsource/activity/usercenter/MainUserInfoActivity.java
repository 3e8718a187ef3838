/*
 * Shows a vendor's profile on a user-center screen, opens one-field edit screens, and loads a
 * province, city and district tree so the vendor's region can be picked and saved. Each network
 * call is a request object that reports back to onConfigLoaded, which branches on the request's
 * tag. Region loading fans out: the root reply starts one city request per province, and each city
 * reply starts one district request per city. assembleRegionTreeIfComplete links the lists once
 * counters show that every reply is in, then requests the vendor's region path to label the row;
 * lists already held in VenderDataCache skip the fan-out. Field edits come back through
 * onActivityResult, which fetches the vendor again under a field tag, and those replies replace
 * the cached profile and redraw it with showVender.
 */
package qualador.crowdsource.activity.usercenter;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.BaseActivity;
import qualador.crowdsource.dialog.OnRegionSelectedListener;
import qualador.crowdsource.dialog.RegionPickerDialog;
import qualador.crowdsource.enums.CertificateType;
import qualador.crowdsource.enums.ProfileField;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.request.GetChildRegionRequest;
import qualador.crowdsource.request.GetParentsRegionRequest;
import qualador.crowdsource.request.GetRootsRequest;
import qualador.crowdsource.request.UpdateHeadCompanyRequest;
import qualador.crowdsource.request.VenderDetailRequest;
import qualador.crowdsource.util.DialogUtil;
import qualador.crowdsource.util.NetworkUtils;
import qualador.crowdsource.util.VenderDataCache;
import qualador.crowdsource.vendermodel.Region;
import qualador.crowdsource.vendermodel.Vender;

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

public class MainUserInfoActivity extends BaseActivity implements ConfigListener, View.OnClickListener {
	
	/**
	 * Views are bound to these fields by layout id through the ViewInject annotation; the rows get
	 * click listeners in onCreate.
	 */
	@ViewInject(id=R.id.top_layout_id) LinearLayout topLayout = null;
	@ViewInject(id=R.id.company_name_layout) LinearLayout companyNameLayout = null;
	@ViewInject(id=R.id.shenfenzheng_layout) LinearLayout shenfenzhengLayout = null;
	@ViewInject(id=R.id.shenfenzheng_tv) TextView shenfenzhengTv = null;
	@ViewInject(id=R.id.business_license_layout) LinearLayout businessLicenseLayout = null;
	@ViewInject(id=R.id.region_layout) LinearLayout regionLayout = null;
	@ViewInject(id=R.id.detail_address_layout) LinearLayout detailAddressLayout = null;
	@ViewInject(id=R.id.bank_account_holder_layout) LinearLayout bankAccountHolderLayout = null;
	@ViewInject(id=R.id.bank_account_holder_tv) TextView bankAccountHolderTv = null;
	@ViewInject(id=R.id.bank_account_layout) LinearLayout bankAccountLayout = null;
	@ViewInject(id=R.id.bank_account_tv) TextView bankAccountTv = null;
	
	@ViewInject(id=R.id.contact_name_tv) TextView contactNameTv = null;
	@ViewInject(id=R.id.contact_phone_tv) TextView contactPhoneTv = null;
	@ViewInject(id=R.id.contact_email_tv) TextView contactEmailTv = null;
	
	@ViewInject(id=R.id.company_name_tv) TextView companyNameTv = null;
	@ViewInject(id=R.id.business_license_name_tv) TextView businessLicenseNameTv = null;
	@ViewInject(id=R.id.region_name_tv) TextView regionNameTv = null;
	@ViewInject(id=R.id.detail_address_tv) TextView detailAddressTv = null;
	@ViewInject(id=R.id.vender_type_tv_id) TextView venderTypeTv = null;
	@ViewInject(id=R.id.vender_name_tv_id) TextView venderNameTv = null;
	
	
	/**
	 * Looked up by hand in onCreate because it has no ViewInject binding.
	 */
	ImageButton homeButton = null;
	
	/**
	 * Snapshots of the shown text, taken at tap time and passed to the edit screens as their
	 * starting values.
	 */
	String contactName = null; 
	String contactPhone = null;
	String contactEmail  = null;
	String companyName = null;
	String businessLicenseName = null;
	/**
	 * Ids from the last region picker selection; the city and district ids stay null when that
	 * level had no entries.
	 */
	Integer selectedProvinceId;
	Integer selectedCityId;
	Integer selectedDistrictId;
	String detailAddress = null;
	String bankAccountHolder = null;
	String bankAccount = null;
	String idCardNumber = null;
	
	/**
	 * Chooses which certification rows onCreate reveals; 0 is the value when the intent has no
	 * extra.
	 */
	Integer certificationType = 0;
	
	Integer regionCount = 0;
	/**
	 * Incremented by each city reply by its number of cities, so it only reaches its final total
	 * after every province has answered.
	 */
	Integer expectedChildCount = 0;
	/**
	 * Counts successful district replies; assembleRegionTreeIfComplete compares it with
	 * expectedChildCount and resets it to 0 after building the tree.
	 */
	Integer loadedChildCount = 0;
	
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; the TAG values label
	 * responses in onConfigLoaded, and no number is shared between the two sets.
	 */
	public static final Integer REQUEST_COMPANY_NAME = 1;// company name
	public static final Integer REQUEST_BUSINESS_LICENSE = 2;// license name
	public static final Integer REQUEST_DETAIL_ADDRESS = 3;// detail address
	public static final Integer REQUEST_BANK_ACCOUNT = 5;// bank account
	public static final Integer REQUEST_ID_CARD = 14;// id number
	public static final Integer TAG_ROOT_REGIONS = 6;// root regions
	static final Integer TAG_CHILD_REGIONS = 7;// children regions
	static final Integer TAG_GRANDCHILD_REGIONS = 8;// children's children regions
	public static final Integer TAG_UPDATE_REGION = 9;// vendor update
	public static final Integer TAG_COMPANY_NAME = 10;// vendor field update : company name
	public static final Integer TAG_DETAIL_ADDRESS = 11;// vendor field update : detail address
	public static final Integer TAG_BANK_ACCOUNT = 12;// vendor field update : bank account
	public static final Integer TAG_BUSINESS_LICENSE = 13;// vendor field update : business licence
	public static final Integer TAG_REGION_PATH = 15;// region path
	public static final Integer TAG_ID_CARD = 16;// vendor field update : id number
	public static final Integer REQUEST_BANK_ACCOUNT_HOLDER = 17;// bank account holder
	public static final Integer TAG_BANK_ACCOUNT_HOLDER = 18;// vendor field update : bank holder
	
	/**
	 * Replaced by the intent, the cache, edit screen results and server replies; its id and region
	 * id are read unguarded in several places.
	 */
	Vender currentVender = null;
	
	/**
	 * Created on the first region tap and reused afterwards.
	 */
	RegionPickerDialog regionPickerDialog = null;
	
	/**
	 * Filled from the root reply; each province later holds its cities through setMchildList.
	 */
	List<Region> provinces = new ArrayList<Region>();
	List<Region> cities = new ArrayList<Region>();
	/**
	 * Keyed by province id, so city replies can arrive in any order.
	 */
	Map<Integer, List<Region>> citiesByProvince = new HashMap<Integer, List<Region>>();
	List<Region> districts = new ArrayList<Region>();
	/**
	 * Keyed by city id, filled by district replies.
	 */
	Map<Integer, List<Region>> districtsByCity = new HashMap<Integer, List<Region>>();
	
	GetRootsRequest rootRegionsRequest = null;
	UpdateHeadCompanyRequest venderUpdateRequest = null;
	/**
	 * A single instance reused for every field refresh, with its tag rewritten before each execute
	 * so the reply reaches the matching branch.
	 */
	VenderDetailRequest venderFieldUpdateRequest =	 null;
	GetParentsRegionRequest regionPathRequest = null;
	
	/**
	 * Builds the screen, picks the vendor to show, prepares the update requests and starts the
	 * region load.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the platform rejects the feature
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.activity_main_user_info);

        setTitleText("用户中心");
        
        topLayout.setOnClickListener(this);
		companyNameLayout.setOnClickListener(this);
		businessLicenseLayout.setOnClickListener(this);
		regionLayout.setOnClickListener(this);
		detailAddressLayout.setOnClickListener(this);
		bankAccountLayout.setOnClickListener(this);
		bankAccountHolderLayout.setOnClickListener(this);
		shenfenzhengLayout.setOnClickListener(this);
		
		homeButton = (ImageButton)findViewById(R.id.home_button_id);
        homeButton.setOnClickListener(this);
        
        // Hide the certification-specific rows first
  		companyNameLayout.setVisibility(View.GONE);
  		businessLicenseLayout.setVisibility(View.GONE);
  		shenfenzhengLayout.setVisibility(View.GONE);
  		
        venderTypeTv.setVisibility(View.INVISIBLE);
		
		// The intent's "vender" extra wins; the cached profile is used only when the extra is
		// missing.
		Intent intent = getIntent();
		if (intent != null) {
			currentVender = (Vender)intent.getSerializableExtra("vender");
			certificationType = intent.getIntExtra("certificationType", 0);
			if (currentVender != null) {
				showVender(currentVender);
			}
			
			// For a business-licence certification, the company name and licence rows are shown;
			// for an ID card, only the ID row; any other code leaves all three hidden.
			if (certificationType == CertificateType.YIN_YE_ZHI_ZHAO.getCode()) {
				companyNameLayout.setVisibility(View.VISIBLE);
				businessLicenseLayout.setVisibility(View.VISIBLE);
			} else if (certificationType == CertificateType.SHEN_FEN_ZHENG.getCode()) {
				shenfenzhengLayout.setVisibility(View.VISIBLE);
			}
		}
		
		// A vendor must be set by this point, because its id is read right below without a check.
		if (currentVender == null) {
			currentVender = VenderDataCache.getVenderProfile();
		}
		
		venderFieldUpdateRequest = new VenderDetailRequest(this);
		venderUpdateRequest = new UpdateHeadCompanyRequest(this);
		venderUpdateRequest.setVenderId(currentVender.getVenderId());
		// This request keeps its vendor id and tag; the region picker only changes its region id
		// before each execute.
		venderUpdateRequest.setTag(TAG_UPDATE_REGION);
		
		rootRegionsRequest = new GetRootsRequest(this);
		rootRegionsRequest.setTag(TAG_ROOT_REGIONS);
		// Starts the region chain; the loading indicator stays up until the region path reply or
		// an error reply hides it.
		rootRegionsRequest.execute();
		
		showLoading();
    }
	
	/**
	 * Onresume runs after onActivityResult, so the cached profile is drawn first and the fresh
	 * server copy redraws it when its reply arrives.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		showVender(VenderDataCache.getVenderProfile());
	}
	
	/**
	 * Copies the vendor into the views and leaves a view unchanged when its source object is null;
	 * a null vendor changes nothing.
	 */
	public void showVender(Vender vender) {
		if (vender == null) {
			return;
		}
		
		venderNameTv.setText(vender.getVenderName());
		
		contactNameTv.setText(vender.getContact());
		contactPhoneTv.setText(vender.getVenderMobile());
		if (vender.getVenderDetail() != null) {
			contactEmailTv.setText(vender.getVenderDetail().getMail());
			detailAddressTv.setText(vender.getVenderDetail().getDetailAddress());
		}
		
		// The company name row shows the vendor name, and both the licence row and the ID row show
		// the same certification number; onCreate makes only one of them visible.
		companyNameTv.setText(vender.getVenderName());
		if (vender.getVenderQualification() != null) {
			businessLicenseNameTv.setText(vender.getVenderQualification().getCertificationNo());
		}
		
		// Only the first user account feeds the bank rows.
		if (vender.getUserAccounts() != null && vender.getUserAccounts().size() > 0 && vender.getUserAccounts().get(0) != null) {
			bankAccountTv.setText(vender.getUserAccounts().get(0).getBankAccount());
			bankAccountHolderTv.setText(vender.getUserAccounts().get(0).getBankAccountHolder());
		}
		
		if (vender.getVenderQualification() != null && vender.getVenderQualification().getCertificationNo() != null) {
			shenfenzhengTv.setText(vender.getVenderQualification().getCertificationNo());
		}
	}
	
	/**
	 * Every branch requires result code 200 and a "vender" extra, then refetches that vendor under
	 * the field's tag so onConfigLoaded refreshes the matching row. Any other request code or
	 * result is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		if (requestCode == REQUEST_BANK_ACCOUNT_HOLDER && resultCode == 200) {
			if (intent != null) {
				// The edit screen's returned vendor supplies the id for the refetch.
				currentVender = (Vender)intent.getSerializableExtra("vender");
				venderFieldUpdateRequest.setTag(TAG_BANK_ACCOUNT_HOLDER);
				venderFieldUpdateRequest.setVendorId(currentVender.getVenderId());
				venderFieldUpdateRequest.execute();
				showLoading();
			}
		} else if (requestCode == REQUEST_ID_CARD && resultCode == 200) {
			if (intent != null) {
				currentVender = (Vender)intent.getSerializableExtra("vender");
				venderFieldUpdateRequest.setTag(TAG_ID_CARD);
				venderFieldUpdateRequest.setVendorId(currentVender.getVenderId());
				venderFieldUpdateRequest.execute();
				showLoading();
			}
		} else if (requestCode == REQUEST_BANK_ACCOUNT && resultCode == 200) {
			if (intent != null) {
				currentVender = (Vender)intent.getSerializableExtra("vender");
				venderFieldUpdateRequest.setTag(TAG_BANK_ACCOUNT);
				venderFieldUpdateRequest.setVendorId(currentVender.getVenderId());
				venderFieldUpdateRequest.execute();
				showLoading();
			}
		} else if (requestCode == REQUEST_BUSINESS_LICENSE && resultCode == 200) {
			if (intent != null) {
				currentVender = (Vender)intent.getSerializableExtra("vender");
				venderFieldUpdateRequest.setTag(TAG_BUSINESS_LICENSE);
				venderFieldUpdateRequest.setVendorId(currentVender.getVenderId());
				venderFieldUpdateRequest.execute();
				showLoading();
			}
		} else if (requestCode == REQUEST_COMPANY_NAME && resultCode == 200) {
			if (intent != null) {
				currentVender = (Vender)intent.getSerializableExtra("vender");
				venderFieldUpdateRequest.setTag(TAG_COMPANY_NAME);
				venderFieldUpdateRequest.setVendorId(currentVender.getVenderId());
				venderFieldUpdateRequest.execute();
				showLoading();
			}
		} else if (requestCode == REQUEST_DETAIL_ADDRESS && resultCode == 200) {
			if (intent != null) {
				currentVender = (Vender)intent.getSerializableExtra("vender");
				venderFieldUpdateRequest.setTag(TAG_DETAIL_ADDRESS);
				venderFieldUpdateRequest.setVendorId(currentVender.getVenderId());
				venderFieldUpdateRequest.execute();
				showLoading();
			}
		}
	}

	/** Builds the region tree once every city and district request has answered. */
	private void assembleRegionTreeIfComplete() {
		// Both tests are needed because expectedChildCount keeps growing as provinces answer. With
		// two provinces, where A has 3 cities and B has none: after A, expected is 3; after B, the
		// map holds 2 of 2 but loaded is 0; the third district reply makes loaded 3, equal to
		// expected, and the tree is built.
		if (loadedChildCount.equals(expectedChildCount) && citiesByProvince.size() == provinces.size()) {
			loadedChildCount = 0;
			for (Region region : provinces) {
				List<Region> tmpCities = citiesByProvince.get(region.getId());
				// A province with no cities list gets null children and is skipped.
				region.setMchildList(tmpCities);
				if (tmpCities == null) {
					continue;
				}
				for (Region city : tmpCities) {
					city.setMchildList(districtsByCity.get(city.getId()));
				}
			}
			
			// Once the tree is linked, the vendor's region path is requested so the region row
			// shows names.
			regionPathRequest = new GetParentsRegionRequest(this);
			regionPathRequest.setRegionId(currentVender.getVenderRegionId());
			regionPathRequest.setTag(TAG_REGION_PATH);
			regionPathRequest.execute();
		}
	}

	/**
	 * Single callback for all requests, dispatched on the tag each request was given before
	 * execute.
	 */
	@Override
	public void onConfigLoaded(BaseRequest response) {
		if (response.getTag() == TAG_ROOT_REGIONS) {
			if (response.getResultCode() == 200) {
				// The list object from the request replaces the field, so the picker reads
				// whatever list this reply holds.
				provinces = ((GetRootsRequest)response).getRegions();
				regionCount = provinces.size();
				// With no cached city map, one city request is sent per province; otherwise the
				// cached maps build the tree at once.
				if (VenderDataCache.getRegionsByProvince() == null || VenderDataCache.getRegionsByProvince().isEmpty()) {
					if (provinces != null && provinces.size() > 0) {
						for (Region r : provinces) {
							// A new request per province, so replies are told apart by their
							// region id, not by the object.
							GetChildRegionRequest childRequest = new GetChildRegionRequest(this);
							childRequest.setTag(TAG_CHILD_REGIONS);
							childRequest.setRegionId(r.getId());
							childRequest.execute();
						}
					}
				} else {
					for (Region region : provinces) {
						List<Region> tmpCities = VenderDataCache.getRegionsByProvince().get(region.getId());
						region.setMchildList(tmpCities);
						if (tmpCities == null) {
							continue;
						}
						for (Region city : tmpCities) {
							// A null district map leaves each city with null children.
							List<Region> tmpDistricts = VenderDataCache.getRegionsByCity() != null ? VenderDataCache.getRegionsByCity().get(city.getId()) : null;
							city.setMchildList(tmpDistricts);
						}
					}
					
					regionPathRequest = new GetParentsRegionRequest(this);
					regionPathRequest.setRegionId(currentVender.getVenderRegionId());
					regionPathRequest.setTag(TAG_REGION_PATH);
					regionPathRequest.execute();
					// Shows the loading indicator again; the region path reply hides it.
					showLoading();
				}
			} else {
				hideLoading();
				NetworkUtils.showErrorToast(this, response.getResultCode(), response.getRemark());
			}
		} else if (response.getTag() == TAG_CHILD_REGIONS) {
			if (response.getResultCode() == 200) {
				GetChildRegionRequest childRequest = (GetChildRegionRequest)response;
				cities = childRequest.getRegions();
				// The key is the id the request was sent with, which lets replies return in any
				// order.
				citiesByProvince.put(childRequest.getRegionId(), cities);
				// The live map is stored in the cache each time, so later screens can skip the
				// fan-out.
				VenderDataCache.setRegionsByProvince(citiesByProvince);
				if (cities != null && cities.size() > 0) {
					for (Region r : cities) {
						GetChildRegionRequest childChildRequest = new GetChildRegionRequest(this);
						childChildRequest.setTag(TAG_GRANDCHILD_REGIONS);
						childChildRequest.setRegionId(r.getId());
						childChildRequest.execute();
					}
					// Counted after the district requests are sent; since replies arrive through
					// this callback, the total is in place before any of them is counted.
					expectedChildCount += cities.size();
				} else {
					// A province with no cities that answers last leaves no
					// district reply to build the tree.
					assembleRegionTreeIfComplete();
				}
			} else {
				hideLoading();
				NetworkUtils.showErrorToast(this, response.getResultCode(), response.getRemark());
			}
		} else if (response.getTag() == TAG_GRANDCHILD_REGIONS) {
			if (response.getResultCode() == 200) {
				// Counted before the put, then assembleRegionTreeIfComplete checks whether this
				// was the last reply.
				loadedChildCount++;
				GetChildRegionRequest childRequest = (GetChildRegionRequest)response;
				districts = childRequest.getRegions();
				districtsByCity.put(childRequest.getRegionId(), districts);
				VenderDataCache.setRegionsByCity(districtsByCity);

				assembleRegionTreeIfComplete();
			} else {
				hideLoading();
				NetworkUtils.showErrorToast(this, response.getResultCode(), response.getRemark());
			}
		} else if (response.getTag() == TAG_UPDATE_REGION) {
			hideLoading();
			if (response.getResultCode() == 200) {
				currentVender = ((UpdateHeadCompanyRequest)response).getVender();
				// Only the region id is copied into the cached profile; the rest of the cached
				// vendor is kept.
				VenderDataCache.getVenderProfile().setVenderRegionId(currentVender.getVenderRegionId());
				showVender(VenderDataCache.getVenderProfile());
				// The path request turns the new id into names for the region row.
				regionPathRequest = new GetParentsRegionRequest(this);
				regionPathRequest.setRegionId(currentVender.getVenderRegionId());
				regionPathRequest.setTag(TAG_REGION_PATH);
				regionPathRequest.execute();
				
				NetworkUtils.showToast(this, "修改信息成功");
			} else {
				NetworkUtils.showErrorToast(this, response.getResultCode(), response.getRemark());
			}
		} else if (response.getTag() == TAG_BANK_ACCOUNT) {
			hideLoading();
			if (response.getResultCode() == 200) {
				// Each field branch stores the returned vendor as the cached profile, redraws
				// everything, then sets its own row again from the fresh vendor.
				currentVender = ((VenderDetailRequest)response).getVender();
				VenderDataCache.setVenderProfile(currentVender);
				showVender(VenderDataCache.getVenderProfile());
				if (currentVender.getUserAccounts() != null && currentVender.getUserAccounts().size() > 0) {
					bankAccountTv.setText(currentVender.getUserAccounts().get(0).getBankAccount());
				}
			} else {
				NetworkUtils.showErrorToast(this, response.getResultCode(), response.getRemark());
			}
		} else if (response.getTag() == TAG_DETAIL_ADDRESS) {
			hideLoading();
			if (response.getResultCode() == 200) {
				currentVender = ((VenderDetailRequest)response).getVender();
				VenderDataCache.setVenderProfile(currentVender);
				showVender(VenderDataCache.getVenderProfile());
				if (currentVender.getVenderDetail() != null) {
					detailAddressTv.setText(currentVender.getVenderDetail().getDetailAddress());
				}
			} else {
				NetworkUtils.showErrorToast(this, response.getResultCode(), response.getRemark());
			}
		} else if (response.getTag() == TAG_COMPANY_NAME) {
			hideLoading();
			if (response.getResultCode() == 200) {
				currentVender = ((VenderDetailRequest)response).getVender();
				VenderDataCache.setVenderProfile(currentVender);
				showVender(VenderDataCache.getVenderProfile());
				companyNameTv.setText(currentVender.getVenderName());
			} else {
				NetworkUtils.showErrorToast(this, response.getResultCode(), response.getRemark());
			}
		} else if (response.getTag() == TAG_BUSINESS_LICENSE) {
			hideLoading();
			if (response.getResultCode() == 200) {
				currentVender = ((VenderDetailRequest)response).getVender();
				VenderDataCache.setVenderProfile(currentVender);
				showVender(VenderDataCache.getVenderProfile());
				if (currentVender.getVenderQualification() != null) {
					businessLicenseNameTv.setText(currentVender.getVenderQualification().getCertificationNo());
				}
			} else {
				NetworkUtils.showErrorToast(this, response.getResultCode(), response.getRemark());
			}
		} else if (response.getTag() == TAG_ID_CARD) {
			hideLoading();
			if (response.getResultCode() == 200) {
				currentVender = ((VenderDetailRequest)response).getVender();
				VenderDataCache.setVenderProfile(currentVender);
				showVender(VenderDataCache.getVenderProfile());
				if (currentVender.getVenderQualification() != null) {
					shenfenzhengTv.setText(currentVender.getVenderQualification().getCertificationNo());
				}
			} else {
				NetworkUtils.showErrorToast(this, response.getResultCode(), response.getRemark());
			}
		} else if (response.getTag() == TAG_REGION_PATH) {
			hideLoading();
			if (response.getResultCode() == 200) {
				// Names are joined in the order the request returns them, each followed by a
				// space: [A, B, C] gives "A B C ", and a null list leaves the row empty.
				List<Region> regions = ((GetParentsRegionRequest)response).getRegions();
				String regionName = "";
				if (regions != null) {
					for (Region region : regions) {
						regionName = regionName + region.getName() + " ";
					}
				}
				regionNameTv.setText(regionName);
			} else {
				NetworkUtils.showErrorToast(this, response.getResultCode(), response.getRemark());
			}
		} else if (response.getTag() == TAG_BANK_ACCOUNT_HOLDER) {
			hideLoading();
			if (response.getResultCode() == 200) {
				currentVender = ((VenderDetailRequest)response).getVender();
				VenderDataCache.setVenderProfile(currentVender);
				showVender(VenderDataCache.getVenderProfile());
				
				if (currentVender.getUserAccounts() != null && currentVender.getUserAccounts().size() > 0 && currentVender.getUserAccounts().get(0) != null) {
					bankAccountHolderTv.setText(currentVender.getUserAccounts().get(0).getBankAccountHolder());
				}
			} else {
				NetworkUtils.showErrorToast(this, response.getResultCode(), response.getRemark());
			}
		}
		
	}

	/**
	 * Routes taps on the rows to the picker or to edit screens; edit screens that return results
	 * are matched by request code in onActivityResult.
	 */
	@Override
	public void onClick(View view) {
		
		// Falls back to the cached profile so the vendor id extras below have a source.
		if (currentVender == null) {
			currentVender = VenderDataCache.getVenderProfile();
		}
		
		if (view.getId() == R.id.region_name_tv || view.getId() == R.id.region_layout) {
			if (regionPickerDialog == null) {
				// Given the province list and the selection listener only once, on the first tap.
				regionPickerDialog = new RegionPickerDialog(this, R.style.WheelDialog);
				regionPickerDialog.setDialogTitle(getString(R.string.district_type));
				regionPickerDialog.setProvinces(provinces);
				regionPickerDialog.setSelectListener(regionSelectListener);
				
				regionPickerDialog.setProvinceId(selectedProvinceId);
				regionPickerDialog.setCityId(selectedCityId);
				regionPickerDialog.setDistrictId(selectedDistrictId);
			}
			DialogUtil.adjustDialogSize(regionPickerDialog);
			regionPickerDialog.show();
		} else if (view.getId() == R.id.top_layout_id) {
			// The contact screen starts without a request code, so no result branch handles it;
			// the cached profile is redrawn by onResume when this screen returns.
			contactName = contactNameTv.getText().toString();
			contactPhone = contactPhoneTv.getText().toString();
			contactEmail = contactEmailTv.getText().toString();
			Intent intent = new Intent (this, ModifyUserInfoActivity.class);
			intent.putExtra("contact_name", contactName);
			intent.putExtra("contact_phone", contactPhone);
			intent.putExtra("contact_email", contactEmail);
			if (currentVender != null) {
				intent.putExtra("vender_id", currentVender.getVenderId());
			}
			startActivity(intent);
		} 
		
		else if (view.getId() == R.id.company_name_layout) {
			companyName = companyNameTv.getText().toString();
			Intent intent = new Intent (this, ModifyHeadUserSingleInfoActivity.class);
			// Each single-field screen gets a ProfileField code naming the field, the current
			// text, and the vendor id; the request code chosen here selects the refetch tag in
			// onActivityResult.
			intent.putExtra("modify_type", ProfileField.公司名称.getCode());
			intent.putExtra("company_name", companyName);
			intent.putExtra("vender_id", currentVender.getVenderId());
			startActivityForResult(intent, REQUEST_COMPANY_NAME);
		} else if (view.getId() == R.id.business_license_layout) {
			businessLicenseName = businessLicenseNameTv.getText().toString();
			Intent intent = new Intent (this, ModifyHeadUserSingleInfoActivity.class);
			intent.putExtra("modify_type", ProfileField.营业执照.getCode());
			intent.putExtra("business_license_name", businessLicenseName);
			intent.putExtra("vender_id", currentVender.getVenderId());
			startActivityForResult(intent, REQUEST_BUSINESS_LICENSE);
		} else if (view.getId() == R.id.shenfenzheng_layout) {
			idCardNumber = shenfenzhengTv.getText().toString();
			Intent intent = new Intent (this, ModifyHeadUserSingleInfoActivity.class);
			intent.putExtra("modify_type", ProfileField.身份证.getCode());
			intent.putExtra("shenfenzheng", idCardNumber);
			intent.putExtra("vender_id", currentVender.getVenderId());
			startActivityForResult(intent, REQUEST_ID_CARD);
		}
		
		else if (view.getId() == R.id.detail_address_layout) {
			detailAddress = detailAddressTv.getText().toString();
			Intent intent = new Intent (this, ModifyHeadUserSingleInfoActivity.class);
			intent.putExtra("modify_type", ProfileField.详细地址.getCode());
			intent.putExtra("detail_address", detailAddress);
			intent.putExtra("vender_id", currentVender.getVenderId());
			startActivityForResult(intent, REQUEST_DETAIL_ADDRESS);
		} else if (view.getId() == R.id.bank_account_holder_layout) {
			bankAccountHolder = bankAccountHolderTv.getText().toString();
			Intent intent = new Intent (this, ModifyHeadUserSingleInfoActivity.class);
			intent.putExtra("modify_type", ProfileField.银行户名.getCode());
			intent.putExtra("bank_account_holder", bankAccountHolder);
			intent.putExtra("vender_id", currentVender.getVenderId());
			startActivityForResult(intent, REQUEST_BANK_ACCOUNT_HOLDER);
		} else if (view.getId() == R.id.bank_account_layout) {
			bankAccount = bankAccountTv.getText().toString();
			Intent intent = new Intent (this, ModifyHeadUserSingleInfoActivity.class);
			intent.putExtra("modify_type", ProfileField.银行账户.getCode());
			intent.putExtra("bank_account", bankAccount);
			intent.putExtra("vender_id", currentVender.getVenderId());
			startActivityForResult(intent, REQUEST_BANK_ACCOUNT);
		} else if (view.getId() == R.id.home_button_id) {
			// The home button opens the menu from the base activity.
			showPopupMenu(view);
		}
		
	}
	
	/**
	 * Turns the picker's three indices into region ids and saves the most specific one through
	 * venderUpdateRequest; the reply arrives under TAG_UPDATE_REGION.
	 */
	private OnRegionSelectedListener regionSelectListener = new OnRegionSelectedListener() {
		// The indices index into provinces, then into that province's children, then into that
		// city's children, so each must lie within its list.
		@Override
		public void onRegionSelected(int provinceIndex, int cityIndex, int districtIndex) {
			String regionName = "";
			if (provinces != null && provinces.size() > 0) {
				Region province = provinces.get(provinceIndex);
				selectedProvinceId = province.getId();
				// Cleared on every pick, so ids from an earlier choice never survive when the new
				// province has no cities.
				selectedCityId = null;
				selectedDistrictId = null;
				regionName = regionName + province.getName() + " ";
				
				// Reassigns the shared cities and districts fields to the chosen branch of the
				// tree.
				cities = province.getMchildList();
				if (cities != null && cities.size() > 0) {
					Region city = cities.get(cityIndex);
					selectedCityId = city.getId();
					regionName = regionName + city.getName() + " ";
					districts = city.getMchildList();
					if (districts != null && districts.size() > 0) {
						Region district = districts.get(districtIndex);
						selectedDistrictId = district.getId();
						regionName = regionName + district.getName();
					}
				}
			
				// Sets the label right away; the region path reply after the update replaces it
				// with the server's names.
				regionNameTv.setText(regionName);
				
				// Save the most specific region that was selected
				if (selectedDistrictId != null) {
					// For example, a city whose district list is empty leaves the district id
					// null, so the city id is sent; a province with no cities sends the province
					// id.
					venderUpdateRequest.setVenderRegionId(selectedDistrictId);
					venderUpdateRequest.execute();
				} else if (selectedCityId != null) {
					venderUpdateRequest.setVenderRegionId(selectedCityId);
					venderUpdateRequest.execute();
				} else {
					venderUpdateRequest.setVenderRegionId(selectedProvinceId);
					venderUpdateRequest.execute();
				}
			}
		}
	};

}
