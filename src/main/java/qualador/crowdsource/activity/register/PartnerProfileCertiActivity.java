/*
 * Lets a partner choose company or personal and answer qualification options fetched from the
 * server, then passes these choices to the next registration step. onCreate wires up the type
 * radio group and the next button and starts the options request. Its result arrives in
 * onConfigLoaded, which records the option count and builds the views with renderOptions.
 * Single-choice options become radio groups and multi-choice options become checkbox lists; each
 * button carries an order_valueId tag, and their change listeners keep selectedOptionIds in step
 * with what is checked. The next button requires a type and as many distinct answered option
 * orders as there are options, then forwards the type, tag list and mobile number to the company
 * or personal next screen.
 */
package qualador.crowdsource.activity.register;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.BaseActivity;
import qualador.crowdsource.enums.BatchType;
import qualador.crowdsource.enums.SubjectType;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.request.QualificationOptionGetAllActiveRequest;
import qualador.crowdsource.util.NetworkUtils;
import qualador.crowdsource.vendermodel.VenderQualificationOption;
import qualador.crowdsource.vendermodel.VenderQualificationOptionValue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 合作商资料认证
 */
public class PartnerProfileCertiActivity extends BaseActivity implements ConfigListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

  /**
   * Tag that marks the options request so onConfigLoaded can recognise its result.
   */
  private static final Integer TYPE_QUALIFICATION_OPTIONS = 1;

  RadioGroup typeGroup;
  RadioButton gongsiRadio;
  RadioButton gerenRadio;
  @ViewInject(id = R.id.selection_container_layout)
  LinearLayout selectionContainerLayout = null;
  @ViewInject(id = R.id.next_btn_id)
  Button nextBtn = null;
  @ViewInject(id = R.id.home_button_id)
  ImageButton navigatorButton = null;
  /**
   * Subject code set by the company or personal radios; it stays null until one is checked, which
   * blocks the next step.
   */
  Integer selectedType = null;
  List<String> selectedOptionIds = new ArrayList<String>(); //类似于1_2这样的字符串，1表示是第一个选项，2表示的是子选项的id
  
  QualificationOptionGetAllActiveRequest optionsRequest;
  
  /**
   * Taken from the intent and passed on unchanged to the next screen.
   */
  String mobile = null;
  /**
   * Size of the last options response; the next button compares the number of distinct answered
   * orders against it.
   */
  Integer optionCount = 0;
  
  @Override
  public void onConfigLoaded(BaseRequest request) {
    if (request.getTag() == TYPE_QUALIFICATION_OPTIONS) {
      hideLoading();
      
      if (request.getResultCode() == 200) {
        List<VenderQualificationOption> mVenderQualificationOptionList = ((QualificationOptionGetAllActiveRequest) request).getOptions();
        // The count comes from the full list, before rendering.
        optionCount = mVenderQualificationOptionList.size();
        logger.debug("mVenderQualificationOptionList " + mVenderQualificationOptionList);
        //获取资质配置选项列表成功,渲染界面
        
        renderOptions(mVenderQualificationOptionList);
        
      } else {
        NetworkUtils.showErrorToast(this, request.getResultCode(), request.getErrorMessage());
      }
    }
  }

  /**
   * A null or empty list leaves the current views as they are; otherwise the container is cleared
   * and rebuilt, and options whose type is neither single nor multi get no view.
   */
  public void renderOptions(List<VenderQualificationOption> options) {
    if (options != null && options.size() > 0) {
      //如果后台返回了数据则显示对应的选项
      selectionContainerLayout.removeAllViews();
      LinearLayout optionContainer = null;
      
      selectionContainerLayout.setOrientation(LinearLayout.VERTICAL);
      
      // One params object (wrap width, match height, weight 1) is shared by every radio button and
      // checkbox, so each gets the same weight.
      RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.MATCH_PARENT,
                1.0f); //需要重新定义一下RadioButton的大小
      
      for (final VenderQualificationOption item : options) {
        if (item.getOptionType() != null && item.getOptionType().intValue() == BatchType.SINGLE.getCode()) {
          //单选
          optionContainer = (LinearLayout) getLayoutInflater().inflate(R.layout.single_radio_button_item, null);

          TextView label = (TextView) optionContainer.findViewById(R.id.single_txt_id);

          label.setText(item.getDescription());

          RadioGroup singleGroup = (RadioGroup) optionContainer.findViewById(R.id.single_group);

          List<VenderQualificationOptionValue> optionValues = item.getOptionValues();
          if (optionValues != null && optionValues.size() > 0) {
            //显示选项
            for (VenderQualificationOptionValue value : optionValues) {
              RadioButton radio = new RadioButton(this);
              radio.setText(value.getName());
              // For example, order 1 and value id 2 give the tag "1_2"; the view id is the value
              // id, so the listener can find this radio from checkedId.
              radio.setTag(item.getOrder() + "_" + value.getId());
              radio.setId(value.getId());
              radio.setLayoutParams(layoutParams);
              singleGroup.addView(radio, layoutParams);
            }
          }

          singleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
              //重新计算配置选项的id
              String commitValue = ((RadioButton) findViewById(checkedId)).getTag().toString();
              // This removes every entry of this option only: the prefix includes the separator,
              // so prefix "1_" does not match "12_5".
              String prefixId = commitValue.split("_")[0] + "_";
              // The loop walks a copy because selectedOptionIds is changed inside it; with
              // ["1_4","2_7"] and "2_9" checked, "2_7" is dropped and the list becomes
              // ["1_4","2_9"].
              List<String> copyOptions = new ArrayList<String>();
              copyOptions.addAll(selectedOptionIds);
              for (String s : copyOptions) {
                //移除同一个序号开头的配置id
                if (s.startsWith(prefixId)) {
                  selectedOptionIds.remove(s);
                }
              }
              selectedOptionIds.add(commitValue);
              logger.debug("单选属性选择 " + selectedOptionIds);
            }
          });
          
          selectionContainerLayout.addView(optionContainer, ScrollView.LayoutParams.MATCH_PARENT, ScrollView.LayoutParams.WRAP_CONTENT);
        } else if (item.getOptionType() != null && item.getOptionType().intValue() == BatchType.MULTI.getCode()) {
          //多选
          optionContainer = (LinearLayout) getLayoutInflater().inflate(R.layout.multi_checkbox_button_item, null);

          TextView label = (TextView) optionContainer.findViewById(R.id.title_txt_id);

          // Multi-choice labels and value names go through removeWhitespace, unlike single-choice
          // ones.
          label.setText(NetworkUtils.removeWhitespace(item.getDescription()));

          LinearLayout checkboxGroup = (LinearLayout) optionContainer.findViewById(R.id.checkbox_container_layout);

          List<VenderQualificationOptionValue> optionValues = item.getOptionValues();
          if (optionValues != null && optionValues.size() > 0) {
            //显示选项
            for (VenderQualificationOptionValue value : optionValues) {
              CheckBox checkbox = new CheckBox(this);
              checkbox.setText(NetworkUtils.removeWhitespace(value.getName().trim()));
              checkbox.setId(value.getId());
              checkbox.setTag(item.getOrder() + "_" + value.getId());
              
              checkbox.setLayoutParams(layoutParams);
              checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                  // Checking appends the tag; unchecking removes one matching entry if the list
                  // holds it.
                  String selectedValue = ((CheckBox) buttonView).getTag().toString();
                  List<String> copyOptions = new ArrayList<String>();
                  copyOptions.addAll(selectedOptionIds);
                  boolean isSelected = isChecked;
                  // Checked values are appended without a duplicate check.
                  if (isSelected) {
                    //添加值
                    selectedOptionIds.add(selectedValue);
                    logger.debug("多选属性选择 " + selectedOptionIds);
                  } else { //反选
                    if (copyOptions.contains(selectedValue)) {
                      selectedOptionIds.remove(selectedValue);
                    }
                    logger.debug("多选属性选择 " + selectedOptionIds);
                  }
                }
              });
              
              checkboxGroup.addView(checkbox, layoutParams);
            }
          }

          selectionContainerLayout.addView(optionContainer, ScrollView.LayoutParams.MATCH_PARENT, ScrollView.LayoutParams.WRAP_CONTENT);
        }
      }
    }
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // Only the company/personal group is handled; changes in any other group are ignored.
    if (group.getId() == R.id.group01) {
      if (checkedId == R.id.gongsi_radio) {
        selectedType = SubjectType.公司.getCode();
        logger.debug("公司 " + selectedType);
      } else if (checkedId == R.id.geren_radio) {
        selectedType = SubjectType.个人.getCode();
        logger.debug("个人 " + selectedType);
      }
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.next_btn_id) {
      if (selectedType == null) {
        NetworkUtils.showToast(this, "请选择公司或者个人");
      } else {
        // Every option needs an entry: entries are counted by their option's order prefix.
        Set<String> answeredOrders = new HashSet<String>();
        for (String s : selectedOptionIds) {
          // For example, with 3 options and ["1_4","2_7","2_8"], the orders {1,2} count 2, which
          // is less than 3, so the toast shows.
          answeredOrders.add(s.split("_")[0]);
        }
        if (selectedOptionIds == null || selectedOptionIds.size() == 0 || answeredOrders.size() < optionCount) {
          NetworkUtils.showToast(this, "您还有选项没有勾选，请完善资料");
        } else {
          // Company goes to the company next screen and personal to the personal one; both receive
          // the same three extras, with the list passed as a Serializable.
          if (selectedType == SubjectType.公司.getCode()) {
            Intent intent = new Intent(this, PartnerProfileCertiNextActivity.class);
            intent.putExtra("qualification_type", selectedType);
            intent.putExtra("qualification_type_list", (Serializable) selectedOptionIds);
            intent.putExtra("mobile", mobile);
            startActivity(intent);
          } else if (selectedType == SubjectType.个人.getCode()) {
            Intent intent = new Intent(this, PersonalProfileCertiNextActivity.class);
            intent.putExtra("qualification_type", selectedType);
            intent.putExtra("qualification_type_list", (Serializable) selectedOptionIds);
            intent.putExtra("mobile", mobile);
            startActivity(intent);
          }
        }
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The window feature has to be requested before setContentView.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    setContentView(R.layout.activity_partner_profile_certi);
    setTitleText("合作商资料认证");

    typeGroup = (RadioGroup) this.findViewById(R.id.group01);
    gongsiRadio = (RadioButton) this.findViewById(R.id.gongsi_radio);
    gerenRadio = (RadioButton) this.findViewById(R.id.geren_radio);
    typeGroup.setOnCheckedChangeListener(this);
    // nextBtn and navigatorButton are injection-annotated fields and are not looked up with
    // findViewById here.
    nextBtn.setOnClickListener(this);
    navigatorButton.setVisibility(View.GONE);
    
    Intent intent = this.getIntent();
    if (intent != null) {
      mobile = intent.getStringExtra("mobile");
    }
    
    //获取资质类型列表
    optionsRequest = new QualificationOptionGetAllActiveRequest(this);
    optionsRequest.setTag(TYPE_QUALIFICATION_OPTIONS);
    optionsRequest.execute();
    
  }
}
