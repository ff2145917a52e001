/*
 * Turns a workflow error code into its Chinese description through a static lookup on the
 * companion object.
 */
package com.zalvilix.foudation.template.workflow

/**
 * 工作流错误信息
 */
class WorkflowErrorMessages {
    companion object {
        /**
         * 获取错误信息
         * @param code 错误码
         * @return 错误描述
         */
        fun getErrorMessage(code: Int): String {
            // Codes -7 through -1 each have fixed text; any other value, including 0 or a positive
            // code, gets the unknown-error text.
            return when (code) {
                -7 -> "模板不支持"
                -6 -> "服务器人脸检测失败"
                -5 -> "帧提取失败"
                -4 -> "配置文件不存在"
                -3 -> "文件不存在"
                -2 -> "网络请求失败"
                -1 -> "输入参数错误"
                else -> "未知错误"
            }
        }
    }
}
