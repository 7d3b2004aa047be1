/*
 * Turns a PayParam into a flat list of rows for a payment chooser in a RecyclerView: a point
 * header, a money header and one selectable row per channel. setData builds the Model list, works
 * out the total height in dp and resizes the attached RecyclerView to that height. The height
 * change only applies if the adapter is already attached, because onAttachedToRecyclerView stores
 * the view that setData resizes. Clicking a row keeps one selection across both groups, and the
 * two getters read the code of that selected row.
 */
package com.calteno.open.pay.ui

import android.annotation.SuppressLint
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calteno.open.pay.R
import com.calteno.open.pay.core.PayParam
import com.calteno.open.pay.tools.PayLogger

@SuppressLint("NotifyDataSetChanged")
class PayCashierAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    private var recyclerView:RecyclerView? = null
    private val modelList by lazy{  ArrayList<Model>() }
    private var hasPoint = false
    private var hasMoney = false
    private var pointUnit = ""
    private var moneyUnit = ""
    private var selectEnable = true

    /**
     * Rounds to the nearest pixel; for example, 274 dp at density 2.75 gives 753.5 + 0.5, which
     * truncates to 754.
     */
    private fun dpToPx(value:Int):Int = (value * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    /**
     * Does nothing if the adapter has not yet been attached to a RecyclerView.
     */
    private fun updateRecyclerViewHeight(height:Int) {
        PayLogger.d(TAG,"updateRecyclerViewHeight height = $height")
        recyclerView?.let {
            it.layoutParams.height = height
            it.requestLayout()
        }
    }

    override fun getItemCount() = modelList.size

    /**
     * The view type is the layout resource id itself, so onCreateViewHolder can inflate it
     * directly; a position outside the list yields 0.
     */
    override fun getItemViewType(position: Int) = modelList.getOrNull(position)?.itemViewType ?: 0

    /**
     * Returns the code of the first selected non-point channel row, or null if no such row is
     * selected.
     */
    fun getSelectMoneyWay(): String? {
        return modelList.filter {
            it.itemViewType == R.layout.pay_cashier_item_protocol && !it.usePoint
        }.firstOrNull { it.select }?.code
    }

    fun getSelectPointWay(): String? {
        return modelList.filter {
            it.itemViewType == R.layout.pay_cashier_item_protocol && it.usePoint
        }.firstOrNull { it.select }?.code
    }

    fun needMoney() = hasMoney

    fun needPoint() = hasPoint

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * The click listener is set again on every bind, so it always acts on the model for the
     * current position.
     */
    override fun onBindViewHolder(holer: RecyclerView.ViewHolder, postion: Int) {
        val b = modelList.getOrNull(postion) ?: return
        if (holer is PointVH) {
            holer.tvCount.text = b.count
            holer.tvUnit.text = pointUnit
        }
        else if (holer is MoneyVH) {
            holer.tvCount.text = b.count
            holer.tvUnit.text = moneyUnit
        }
        else if (holer is ProtocolVH) {
            holer.tvName.text = b.name
            holer.vLine.visibility = if (b.showLine) View.VISIBLE else View.GONE
            holer.cbSelect.isEnabled = b.enable
            holer.cbSelect.isChecked = b.select
            holer.vClick.isEnabled = b.enable
            PayViewHelper.loadImage(holer.ivIcon, b.icon, R.drawable.pay_icon_oval_gray)
            holer.vClick.setOnClickListener {
                if (selectEnable && b.enable && !b.select) {
                    // Only enabled rows are cleared, and across both groups, so one enabled row
                    // stays selected overall; a disabled row keeps its preset selection.
                    modelList.forEach { m -> if(m.enable) m.select = false }
                    b.select = true
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(group.context)
        // An unknown view type is still inflated as a layout but bound as a point row.
        val holder = if (viewType == R.layout.pay_cashier_item_point) {
            val view = inflater.inflate(viewType, group, false)
            PointVH(view)
        } else if (viewType == R.layout.pay_cashier_item_money) {
            val view = inflater.inflate(viewType, group, false)
            MoneyVH(view)
        } else if (viewType == R.layout.pay_cashier_item_protocol) {
            val view = inflater.inflate(viewType, group, false)
            ProtocolVH(view)
        } else {
            val view = inflater.inflate(viewType, group, false)
            PointVH(view)
        }
        return holder
    }

    fun setData(param: PayParam) {
        modelList.clear()
        hasPoint = false
        hasMoney = false
        pointUnit = param.pointUnit
        moneyUnit = param.moneyUnit
        // Height is summed in dp: 56 per header and 54 per channel row. For example, one point
        // channel and two money channels give 56+54+56+54+54 = 274.
        var h = 0
        param.channelList.forEach { c ->
            // 积分
            if (c.usePoint && param.point.isNotEmpty() && !hasPoint) {
                h += 56
                hasPoint = true
                modelList.add(Model().also {
                    it.itemViewType = R.layout.pay_cashier_item_point
                    it.count = param.point
                })
            }
            // 现金分割项
            else if (!c.usePoint && param.money.isNotEmpty() && !hasMoney) {
                h += 56
                hasMoney = true
                // Flags the row just before the money header. Only protocol rows read showLine
                // when bound, so the flag has no effect if that row is the point header.
                modelList.lastOrNull()?.apply { showLine = true }
                modelList.add(Model().also {
                    it.itemViewType = R.layout.pay_cashier_item_money
                    it.count = param.money
                })
            }
            // 支付项
            h += 54
            modelList.add(Model().also {
                it.itemViewType = R.layout.pay_cashier_item_protocol
                // The channel's selecteble flag controls both the checkbox and the click area.
                it.enable = c.selecteble
                it.name = c.name
                it.icon = c.iconUrl
                it.code = c.code
                it.usePoint = c.usePoint
                it.select = c.selected
            })
        }
        PayLogger.d(TAG,"mHasPoint = $hasPoint , mHasMoney = $hasMoney")
        // The height is applied before the refresh, so the new rows are laid out in a view that is
        // already the right size.
        updateRecyclerViewHeight(dpToPx(h))
        notifyDataSetChanged()
    }

    /**
     * 是否可选
     */
    fun setSelectEnable(enable:Boolean) {
        // When false, clicks are ignored, but enabled rows are still drawn as enabled.
        selectEnable = enable
    }

    class PointVH(itemView:View): RecyclerView.ViewHolder(itemView) {
        val tvCount: TextView = itemView.findViewById(R.id.tv_point_count)
        val tvUnit: TextView = itemView.findViewById(R.id.tv_point_label)
    }
    class MoneyVH(itemView:View): RecyclerView.ViewHolder(itemView) {
        val tvCount: TextView = itemView.findViewById(R.id.tv_money_count)
        val tvUnit: TextView = itemView.findViewById(R.id.tv_money_label)
    }
    class ProtocolVH(itemView:View): RecyclerView.ViewHolder(itemView) {
        val ivIcon: ImageView = itemView.findViewById(R.id.iv_icon)
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val cbSelect: CheckBox = itemView.findViewById(R.id.cb_select)
        val vLine: View = itemView.findViewById(R.id.v_line)
        val vClick: View = itemView.findViewById(R.id.v_click)
    }
    /**
     * One model class serves all three row kinds; header rows use only count, while channel rows
     * use the selection and display fields.
     */
    class Model {
        var itemViewType = 0 // 布局类型的动态引用值
        var usePoint = false // 是否积分支付
        var select = false // 是否已经被选中
        var enable = false // 是否可以选择

        // 积分
        var count = "" // 支付数额
        var showLine = false // 是否现实分割线

        // 支付项特有参数
        var icon = "" // 图标地址
        var name = "" // 支付方式名称
        var code = "" // 支付方式代码
    }

    companion object {
        private const val TAG = "PayCashierAdapter"
    }
}
