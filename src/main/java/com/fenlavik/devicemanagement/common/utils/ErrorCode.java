/*
 * A catalogue of business failure codes and their user-facing texts, grouped by first digit: 1xxx
 * is missing input, 2xxx is unregistered or incomplete account data, 3xxx is login state, 4xxx is
 * identity checks, and "201" asks for an extra SMS step.
 */
package com.fenlavik.devicemanagement.common.utils;

/**
 * 错误码及提示信息
 */
public enum ErrorCode {
    NEED_SMS_AUTH("201", "需要二次短信验证码认证"),
    USERNAME_IS_NOT_NULL("1001", "用户名不能为空"),
    PASSWORD_IS_NOT_NULL("1002", "密码不能为空"),
    DEVICENO_IS_NOT_NULL("1003", "设备编号不能为空"),
    CARDNO_IS_NOT_NULL("1004", "身份证号不能为空"),
    PAGE_IS_NOT_NULL("1005", "页码不能为空"),
    PRARM_IS_NOT_NULL("1006", "参数不能为空"),
    IMAGE_IS_NOT_NULL("1007", "图片不能为空"),
    DEVICENO_IS_NOT_EXIST("2001", "设备未注册"),
    USER_IS_NOT_EXIST("2002", "用户不存在"),
    PLESE_COMPLTE_OPNO("2003", "请完善运维账号"),
    PLESE_COMPLTE_OP_ORGNO("2004", "请完善组织机构编号"),
    PLESE_COMPLTE_MOBILE("2005", "请完善手机号码"),
    PLESE_COMPLTE_CARDNAME("2006", "请完善身份证姓名"),
    PLESE_COMPLTE_WXPAYQRCODE("2007", "请上传微信收款码"),
    PLESE_COMPLTE_ALIQRCODE("2008", "请上传支付宝收款码"),
    PLESE_COMPLTE_HEADIMAGE("2009", "请上传头像"),
    OTHER_IS_LOGIN("3001", "已在其他设备登录"),
    FOURA_VERIFY_EXCEPTION("3002", "4A认证异常"),
    CARD_BLOCK_NOT_PASS("4001", "黑名单校验未通过"),
    CARD_MAN_COMPARE_NOT_PASS("4002", "一证五户校验未通过"),
    HUMAN_CARD_COMPARE_FAIL("4003", "人证比对失败"),
    CARDID_COMPARE_NOT_ACESS("4004", "身份证号与登录用户不一致");

    /**
     * Codes are strings so they fit the String code taken by DDCException and ResultData.error.
     * Both fields are public finals and are read directly, with no getters.
     */
    public final String CODE;
    public final String MSG;

    ErrorCode(String code, String msg) {
        this.CODE = code;
        this.MSG = msg;
    }
}
