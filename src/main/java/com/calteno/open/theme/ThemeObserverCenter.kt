/*
 * Keeps theme-change observers grouped by the hash code of the Context they registered with, and
 * on a theme switch calls each observer's onThemeChanged and reapplies the view attributes stored
 * in ThemeHelper.viewObservers. notify runs under the observers lock in a fixed order: observers
 * of the foreground context first, then refreshViews (which does foreground views before all
 * others), then observers of every other context. Observer lists are WeakList instances whose
 * entries can read back as null, so every access is null-safe.
 */
package com.calteno.open.theme

import android.content.Context
import android.view.View
import android.widget.TextView

import com.calteno.open.theme.inflate.IThemeObserver
import com.calteno.open.theme.model.ThemeViewAttribute
import com.calteno.open.theme.resource.IThemeResource
import com.calteno.open.theme.utils.WeakList

import java.util.ArrayList
import java.util.HashMap

class ThemeObserverCenter {

        /**
         * Keyed by Context.hashCode(), so the map holds only Int keys and never a Context; lists
         * are created on demand by addObserver.
         */
        private val observers = HashMap<Int, WeakList<IThemeObserver>>(64)

        /**
         * 按属性类型把当前主题的资源应用到对应的控件上
         */
        private fun applyAttribute(viewAttribute: ThemeViewAttribute) {
            // When no theme resource is available, the attribute is left unchanged.
            val themeResource: IThemeResource = ThemeManager.getThemeResource() ?: return
            // Any attributeType other than 1, 2 or 3 matches no branch and does nothing.
            when (viewAttribute.attributeType) {
                // 文字颜色
                1 -> {
                    // The safe cast skips views that are gone or are not TextViews.
                    val textView = viewAttribute.view.get() as? TextView
                    textView?.setTextColor(themeResource.getColor(ThemeGlobalConfig.context, viewAttribute.resId))
                }
                // 背景
                2 -> {
                    val view = viewAttribute.view.get() as View?
                    view?.background = themeResource.getDrawable(ThemeGlobalConfig.context, viewAttribute.resId)
                }
                // 背景色
                3 -> {
                    val view = viewAttribute.view.get() as View?
                    view?.setBackgroundColor(themeResource.getColor(ThemeGlobalConfig.context, viewAttribute.resId))
                }
            }
        }

        /**
         * call `IThemeObserver#onThemeChanged`
         */
        private fun notifyObserversOf(hashCode: Int) {
            // A context with no registered observers is skipped.
            val list = observers[hashCode] ?: return
            // 复制到新的列表后再遍历
            val weakList = WeakList<IThemeObserver>()
            // Iterating a copy lets an observer add or remove itself inside onThemeChanged without
            // changing the list being walked.
            weakList.addAll(list)
            for (i in 0 until weakList.size()) {
                val observer = weakList[i]
                // Null entries are skipped.
                observer?.onThemeChanged()
            }
        }

        /**
         * 对所有使用 ThemeHelper 的控件进行重绘。先重绘前台 Context 的控件，再根据 hashCode 再遍历所有注册的控件。
         */
        private fun refreshViews(foregroundContext: Context?) {
            // With no foreground context, no views are refreshed at all, including those of
            // background contexts.
            if (foregroundContext == null) return
            // Uses the same key scheme as observers: context hash code to that context's
            // ThemeViewAttribute entries.
            val observerViews: HashMap<Int, ArrayList<ThemeViewAttribute>> = ThemeHelper.viewObservers

            // 先更新前台 Context 的控件
            val foregroundList = observerViews[foregroundContext.hashCode()]
            if (foregroundList != null) {
                for (attribute in foregroundList) {
                    applyAttribute(attribute)
                }
            }
            // The foreground key is skipped here so its views are not applied twice.
            for ((key, value) in observerViews) {
                if (key != foregroundContext.hashCode()) {
                    for (attribute in value) {
                        applyAttribute(attribute)
                    }
                }
            }
        }

        fun addObserver(context: Context, observer: IThemeObserver) {
            // Locks the observers map, the same lock used by notify and removeObserver.
            synchronized(observers) {
            var list = observers[context.hashCode()]
            if (list != null) {
                // 复制一份后判断是否已经注册过
                val temp = WeakList<IThemeObserver>(128)
                temp.addAll(list)
                var found = false
                for (i in 0 until temp.size()) {
                    val ref = temp[i]
                    // Identity comparison: registering the same instance twice adds it once, while
                    // a distinct but equal observer is still added.
                    if (ref === observer) {
                        found = true
                        break
                    }
                }
                if (!found) {
                    list.add(observer)
                }
            } else {
                // The first observer for a context creates that context's list.
                list = WeakList()
                list.add(observer)
                observers[context.hashCode()] = list
            }
        }
        }
        /**
         * 通知观察者主题已变化并刷新控件，前台 Context 优先
         */
        fun notify(foregroundContext: Context?) {
            synchronized(observers) {
                // Remembers which key was already notified, so the loop below skips it.
                var hashCode = 0
                if (foregroundContext != null) {
                    hashCode = foregroundContext.hashCode()
                    notifyObserversOf(hashCode)
                }
                // Views are refreshed after the foreground observers and before the observers of
                // other contexts.
                refreshViews(foregroundContext)
                // A snapshot of the keys keeps the loop valid if a callback on this thread adds or
                // removes map entries.
                val keysIterator: Iterator<Int> = ArrayList(observers.keys).iterator()
                while (keysIterator.hasNext()) {
                    val key: Int = keysIterator.next()
                    if (key != hashCode) {
                        notifyObserversOf(key)
                    }
                }
            }
        }

        /**
         * 移除所有的回调
         */
        @Synchronized
        fun removeAllObservers() {
            observers.clear()
        }

        /**
         * 注销控件的回调。
         *
         * @param observer 注意弱引用可能为 null
         */
        fun removeObserver(context: Context, observer: IThemeObserver?) {
            synchronized(observers) {
                 // An unknown context or an observer that was never added leaves the map
                 // unchanged.
                 val list = observers[context.hashCode()]
            list?.remove(observer)
        }
        }

    }
