/*
 * First cancellation step: lists the fixed notices in tips, one per row of a RecyclerView, and
 * asks the user to agree to the cancellation agreement before going on. The agreement text carries
 * a tappable link that opens UnregisterProtocalActivity. The checkbox only dims or restores the
 * next button. The next click itself checks the box and, when ticked, pushes
 * CancellationStep2Fragment onto the activity's back stack.
 */
package react.com.login.cancellation;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.mobiletour.base.R;
import com.lanvelor.mobiletour.base.app.LvmmBaseFragment;
import com.lanvelor.mobiletour.base.foundation.adapterChain.SimpleHolder;
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil;

public class CancellationStep1Fragment extends LvmmBaseFragment {
  private CancellationActivity activity;
  /**
   * Ten entries, shown in array order; numbered headings and their detail lines are separate
   * entries, so each gets its own row.
   */
  private String[] tips = {"1.该操作将清空一些信息，且不可恢复：", "用户信息将永久删去（头像、昵称等个人信息）；", "账号信息将永久删除（订单信息、意见反馈、已领取的所有城市电子公交卡信息等资金财产信息，乘车记录、线路收藏、签到积分、平台商城等相关信息、以及您其它的一些用户信息将无法查看）；", "2.如何解约账号关联的代扣？", "若您申请使用本账号领取的电子公交卡开通支付宝、微信代扣服务，请到支付宝、微信渠道中的免密支付/自动扣款中去进行解约操作；", "3.账号申请后是否可恢复？", "已注销的账号及账号内的信息不可恢复。如需恢复使用，则需要重新注册申请即可；", "4.若您申请注销后，账号将被立即注销，但账号申请的提现到账时间还是需要等待7-15个工作日左右；", "5.如果您的账号被他人投诉、被国家机关调查或正处于诉讼、仲裁程序中，我们有权终止您的账号注销申请而无需另行得到您的同意；", "6.注销后，您可以使用该手机号码注册新的账号，但是重新注册的账号无之前所有记录（用户信息、账号信息）。"};

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    activity = (CancellationActivity) getActivity();
    activity.setToolbarTitle("账号注销1/3");
    return inflater.inflate(R.layout.fragment_cancellation_setp1, container,
            false);

  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    RecyclerView tipLayout = view.findViewById(R.id.tip_layout);
    // Overriding the default params makes each row fill the list's width while its height follows
    // its text.
    tipLayout.setLayoutManager(new LinearLayoutManager(hostActivity) {
      @Override
      public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
      }
    });

    tipLayout.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Position 0 gets no top gap and every later row gets 15 dp, so spacing appears only
        // between rows, never above the first.
        if(parent.getChildAdapterPosition(view) == 0){
          outRect.top = 0;
        }else {
          outRect.top = SystemUtil.dpToPx(15);
        }
      }
    });
    tipLayout.setAdapter(new RecyclerView.Adapter() {
      @Override
      public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        bindItem((SimpleHolder) holder, i);
      }

      @NonNull
      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        return createItemHolder(parent, type);
      }

      @NonNull
      public SimpleHolder createItemHolder(@NonNull ViewGroup parent, int type) {
        // Each row is inflated from protocal_view1, and bindItem casts its root to TextView, so
        // that layout's root must be a TextView.
        return new SimpleHolder(hostActivity, R.layout.protocal_view1, parent);
      }

      public void bindItem(@NonNull SimpleHolder holder, int index) {
        ((TextView) holder.itemView).setText(tips[index]);
      }

      @Override
      public int getItemCount() {
        return tips.length;
      }
    });


    View next = view.findViewById(R.id.tv_next_step);
    CheckBox protocolCheck = view.findViewById(R.id.protocal_checkbox);
    // Alpha is the only feedback: an unchecked box leaves the button clickable but at half
    // opacity.
    protocolCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
       if(isChecked){
         next.setAlpha(1);
       }else{
         next.setAlpha(0.5f);
       }
      }
    });

    SpannableStringBuilder builder = new SpannableStringBuilder();
    builder.append("阅读并同意《悦行用户注销协议》");
    // The span starts at index 5, so the first five characters stay plain text and the link covers
    // the rest up to the end of the string.
    builder.setSpan(new ClickableSpan() {
      @Override
      public void onClick(@NonNull View widget) {
        startActivity(new Intent(hostActivity, UnregisterProtocalActivity.class));
      }

      @Override
      public void updateDrawState(@NonNull TextPaint ds) {
        // Only the colour is set and super is not called, so the link gets no underline.
        ds.setColor(Color.parseColor("#1288F0"));
      }
    }, 5, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    TextView protocalView = view.findViewById(R.id.protocal_view);
    // A transparent highlight hides the selection tint on tap, and LinkMovementMethod is what
    // makes the span receive clicks at all.
    protocalView.setHighlightColor(Color.TRANSPARENT);
    protocalView.setMovementMethod(LinkMovementMethod.getInstance());
    protocalView.setText(builder);
    next.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Unticked clicks are ignored here rather than disabling the button.
        if (protocolCheck.isChecked()) {
          activity.replaceFragment(new CancellationStep2Fragment(), true);
        }
      }
    });
   }
}
