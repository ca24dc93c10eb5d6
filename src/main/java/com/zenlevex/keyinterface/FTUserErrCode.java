/*
 * Lists the result codes reported through the callback, numbered 0 to 37 in declaration order with
 * no gaps. Each constant stores its number and overrides getInfo in its own body to return a fixed
 * Chinese message for display. Because the numbers match the declaration order, getValue() equals
 * ordinal() for every constant. Reordering or inserting constants without renumbering would break
 * that match. The enum offers no lookup from a number back to a constant.
 */
package com.zenlevex.keyinterface;

/**
 * 错误码</>
 * value:       错误码 value</p>
 * getInfo();
 */
public enum FTUserErrCode {
    /**
     * Code 0 is the plain success result. Some later codes, such as 32, 36 and 37, describe a
     * state rather than a failure, so a check of value != 0 alone would treat them as errors.
     */
    FT_SUCCESS(0) {
        @Override
        public String getInfo() { return "操作成功"; }
    },
    FT_OPERATION_FAILED(1) {
        @Override
        public String getInfo() { return "操作失败"; }
    },
    FT_NO_DEVICE(2) { // 设备没插入
        @Override
        public String getInfo() { return "设备未连接"; }
    },
    FT_DEVICE_BUSY(3) {
        @Override
        public String getInfo() { return "设备忙"; }
    },
    FT_INVALID_PARAMETER(4) {
        @Override
        public String getInfo() { return "参数错误"; }
    },
    FT_PASSWORD_WRONG(5) {
        @Override
        public String getInfo() { return "密码错误"; }
    },
    FT_USER_CANCEL(6) {
        @Override
        public String getInfo() { return "用户取消操作"; }
    },
    FT_OPERATION_TIMEOUT(7) {
        @Override
        public String getInfo() { return "操作超时"; }
    },
    /**
     * Distinct from FT_CERT_NOTMATCH (25). Its message also covers a missing key pair, not only a
     * missing certificate.
     */
    FT_NO_CERT(8) { // 证书不存在
        @Override
        public String getInfo() { return "没有找到证书或对应密钥对"; }
    },
    FT_CERT_INVALID(9) {
        @Override
        public String getInfo() { return "证书格式不正确"; }
    },
    FT_OTHER_ERROR(10) {
        @Override
        public String getInfo() { return "其他错误"; }
    },
    FT_PIN_LOCK(11) {
        @Override
        public String getInfo() { return "PIN码锁定"; }
    },
    FT_OPERATION_INTERRUPT(12) {
        @Override
        public String getInfo() { return "操作被打断（如来电等）"; }
    },
    FT_COMM_ERROR(13) {
        @Override
        public String getInfo() { return "通讯错误"; }
    },
    FT_ENERGY_LOW(14) {
        @Override
        public String getInfo() { return "设备电量不足，不能进行通讯"; }
    },
    FT_INVALID_DEVICE_TYPE(15) {
        @Override
        public String getInfo() { return "设备类型不匹配"; }
    },
    FT_CERT_EXPIRED(16) { // 证书过期
        @Override
        public String getInfo() { return "证书过期"; }
    },
    FT_CERT_NOT_FROM_FUTURE(17) {// 证书未生效
        @Override
        public String getInfo() { return "证书未生效"; }
    },
    FT_NO_RECORD_PERMISSION(18) {// 没有录音权限
        @Override
        public String getInfo() { return "沒有录音权限"; }
    },
    FT_COMM_TIMEOUT(19) {// 通讯超时
        @Override
        public String getInfo() { return "通讯超时"; }
    },
    FT_SN_NOTMATCH(20) {
        @Override
        public String getInfo() { return "序列号不匹配"; }
    },
    FT_SAME_PASSWORD(21) {
        @Override
        public String getInfo() { return "新旧密码相同"; }
    },
    FT_PASSWORD_INVALID_LENGTH(22) {
        @Override
        public String getInfo() { return "密码长度错误"; }
    },
    FT_PASSWORD_INVALID(23) {
        @Override
        public String getInfo() { return "密码包含特殊字符"; }
    },
    FT_PASSWORD_TOO_SIMPLE(24) {
        @Override
        public String getInfo() { return "简单密码"; }
    },
    FT_CERT_NOTMATCH(25) { // 证书不匹配
        @Override
        public String getInfo() { return "没有匹配到证书"; }
    },
    FT_BLE_APP_NOT_BLE_AUTHORIZE(26) {// 此应用没有得到蓝牙设置的授权
        @Override
        public String getInfo() { return "此应用没有得到蓝牙设置的授权"; }
    },
    FT_PHONE_BT_CLOSE(27) { // 手机蓝牙未开启
        @Override
        public String getInfo() { return "手机蓝牙未开启"; }
    },
    FT_BLE_PLATFORM_NOT_SUPPORT_BLE(28) {// 此设备不支持蓝牙4.0协议
        @Override
        public String getInfo() { return "此设备不支持蓝牙4.0协议"; }
    },
    FT_BLE_CANCEL_CONNECT_DEVICE(29) {// 取消连接设备
        @Override
        public String getInfo() { return "取消连接设备"; }
    },
    FT_SIGN_MESSAGE_ERROR(30) {// 签名报文格式不正确
        @Override
        public String getInfo() { return "签名报文格式不正确"; }
    },
    FT_SIGN_ALG_ERROR(31) { // 签名算法错误
        @Override
        public String getInfo() { return "签名算法错误"; }
    },
    FT_BT_CONNECT_SUCCESS(32) {// 蓝牙连接成功
        @Override
        public String getInfo() { return "蓝牙连接成功"; }
    },
    FT_BT_DISCONNECT(33) {// 蓝牙连接断开
        @Override
        public String getInfo() { return "蓝牙连接断开"; }
    },
    FT_NO_LOCATION_PERMISSION(34) {// 定位权限未授权
        @Override
        public String getInfo() { return "蓝牙权限未授权!"; }
    },
    FT_BT_CONNECT_TIMEOUT(35) {// 连接超时
        @Override
        public String getInfo() { return "连接超时"; }
    },
    /**
     * Codes 36 and 37 form a pair that tells whether the PIN is still the initial one. Neither of
     * them means the operation failed.
     */
    FT_DEFAULT_PIN(36) {// 初始密码
        @Override
        public String getInfo() { return "初始密码"; }
    },
    FT_NOT_DEFAULT_PIN(37) {// 非初始密码
        @Override
        public String getInfo() { return "非初始密码"; }
    };

    /**
     * The initial 0 never survives, because every constant passes its number to the constructor.
     */
    private int value = 0;

    FTUserErrCode(final int value) {
        this.value = value;
    }

    /**
     * Returns the declared number, for example 11 for FT_PIN_LOCK. This is the value to compare or
     * send when an int is needed.
     */
    public int getValue() {
        return value;
    }

    /**
     * Being abstract, this forces every constant to supply a class body with its own message. A
     * new constant without one will not compile.
     */
    public abstract String getInfo();
}
