/*
 * Estimates a CPU rate by running the top command once and parsing the first matching line that
 * contains a percent sign. The result stays -1 when no line matches or any step throws, and it is
 * printed to standard output before being returned.
 */
package com.calteno.open.device.util

import com.calteno.open.foundation.utils.lang.AssertUtil
import java.io.BufferedReader
import java.io.InputStreamReader

object CpuUtils {

    fun getProcessCpuRate(): Float {
        var processRate = -1f
        try {
            val process = Runtime.getRuntime().exec("top -m 10 -n 1")
            if (process != null) {
                // 獲取輸出流
                val bufferedReader = BufferedReader(
                    InputStreamReader(process.inputStream)
                )
                var line: String
                try {
                // 每輪讀兩行，只解析第二行
                while (bufferedReader.readLine() != null) {
                    line = bufferedReader.readLine()
                    if (line.isBlank()) continue
                    if (line.contains("%")) {
                        // Splits on each exact three-space sequence. Field 0 starts with the user
                        // percentage, and field 3 holds the system and idel percentages separated
                        // by a single space. For example, user 40 and idel 10 give (40 - 10) / 40
                        // = 0.75.
                        val cpuIndex= line.split("   ".toRegex()).toTypedArray()


                        val user = cpuIndex[0].split("%".toRegex()).toTypedArray()[0]
                        val system = cpuIndex[3].split(" ".toRegex()).toTypedArray()[0].split("%".toRegex()).toTypedArray()[0]
                        val idel = cpuIndex[3].split(" ".toRegex()).toTypedArray()[1].split("%".toRegex()).toTypedArray()[0]
                        processRate = (user.trim { it <= ' ' }.toFloat() - idel.trim { it <= ' ' }.toFloat()) / user.trim { it <= ' ' }
                            .toFloat()
                        break
                    }
                }
                } finally {
                    // Closes the reader and destroys the process whether parsing succeeded or
                    // threw.
                    bufferedReader.close()
                    process.destroy()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            AssertUtil.fail(ex)
        }
        val processRate1 = processRate.toString()
        println(processRate1)
        return processRate
    }



}
