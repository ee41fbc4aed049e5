/*
 * Manages user profile records keyed by the same userId as the system user, and keeps the system
 * user's display name in step with the profile's real name. The admin endpoints (list, info by id,
 * save, update, delete) require Shiro permissions. The self-service endpoints have none and act on
 * getUserId() from AbstractController. info() looks up the current user's profile and creates it
 * from the system user on first access. updateinfo and the three uploads reuse info() to obtain
 * that profile. Each upload writes the file under savePath/jpg/{userId}/ and stores the matching
 * relative URL in the profile.
 */
package com.fenlavik.devicemanagement.modules.bus.controller;

import com.fenlavik.devicemanagement.common.exception.DDCException;
import com.fenlavik.devicemanagement.common.utils.PageUtils;
import com.fenlavik.devicemanagement.common.utils.Query;
import com.fenlavik.devicemanagement.common.utils.ResultData;
import com.fenlavik.devicemanagement.modules.bus.entity.BusUserProfileEntity;
import com.fenlavik.devicemanagement.modules.bus.service.BusUserProfileService;
import com.fenlavik.devicemanagement.modules.sys.controller.AbstractController;
import com.fenlavik.devicemanagement.modules.sys.entity.SysUserEntity;
import com.fenlavik.devicemanagement.modules.sys.service.SysUserService;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 用户拓展信息
 *
 */
@RestController
@RequestMapping("/bus/bususerprofile")
public class BusUserProfileController extends AbstractController {
	/**
	 * Reads and writes the profile records.
	 */
	@Autowired
	private BusUserProfileService busUserProfileService;

	/**
	 * Reads and updates the system user so its display name can follow the profile's realName.
	 */
	@Autowired
	private SysUserService userService;

	/**
	 * Root directory for uploaded images, taken from the uploadpath property.
	 */
	@Value("${uploadpath}")
	private String savePath;
	
	/**
	 * 列表
	 */
	@RequestMapping("/list")
	@RequiresPermissions("bus:bususerprofile:list")
	public ResultData list(@RequestParam Map<String, Object> params){
		//查询列表数据
        Query query = new Query(params);

        // The rows and the total come from one Query, so the page and the count agree.
        List<BusUserProfileEntity> busUserProfileList = busUserProfileService.queryList(query);
		int total = busUserProfileService.queryTotal(query);
		
		// Combines the rows, the total and the parsed paging values.
		PageUtils pageUtil = new PageUtils(busUserProfileList, total, query.getLimit(), query.getPage());
		
        return ResultData.ok().put("page", pageUtil);
	}
	
	
	/**
	 * 信息
	 */
	@RequestMapping("/info/{userId}")
	@RequiresPermissions("bus:bususerprofile:info")
	public ResultData info(@PathVariable("userId") Long userId){
		// The admin view that takes any userId from the path, unlike the no-argument info().
		BusUserProfileEntity busUserProfile = busUserProfileService.queryObject(userId);
		
        return ResultData.ok().put("busUserProfile", busUserProfile);
	}

	/**
	 * 当前用户信息，不存在时新建
	 */
	@RequestMapping("/info/")
	public ResultData info(){

		// Reads the profile of the logged-in user; no id is accepted from the client.
		BusUserProfileEntity busUserProfile = busUserProfileService.queryObject(getUserId());

		// A missing profile is created on first access, so callers of info() always receive a
		// stored profile or an exception.
		if(busUserProfile==null){
			SysUserEntity user = userService.queryObject(getUserId());
			busUserProfile = new BusUserProfileEntity();
			// The profile reuses the system user's id, which keeps the two records keyed alike.
			busUserProfile.setUserId(user.getUserId());
			// displayname and mobile are copied only when non-empty; otherwise those fields are
			// left unset.
			if(StringUtils.isNotEmpty(user.getDisplayname())){
				busUserProfile.setRealName(user.getDisplayname());
			}
			if(StringUtils.isNotEmpty(user.getMobile())){
				busUserProfile.setMobile(user.getMobile());
			}

			// The new profile is saved and then read back, so the result is the stored row and not
			// the object built here.
			busUserProfileService.save(busUserProfile);

			busUserProfile = busUserProfileService.queryObject(getUserId());
		}
		// The profile is returned under busUserProfile, which updateinfo and the uploads read back
		// through get().
		return ResultData.ok().put("busUserProfile", busUserProfile);
	}
	
	/**
	 * Updates only the current user's own profile, whatever userId the body carries.
	 */
	@RequestMapping("/updateinfo")
	public ResultData updateinfo(@RequestBody BusUserProfileEntity busUserProfile){

		// The current user's profile, created by info() if there is none yet.
		BusUserProfileEntity profile = (BusUserProfileEntity) info().get("busUserProfile");

		// Only these six fields come from the body; the image URLs and other stored fields keep
		// their current values.
		profile.setMobile(busUserProfile.getMobile());
		profile.setRealName(busUserProfile.getRealName());
		profile.setCardId(busUserProfile.getCardId());
		profile.setChannelNo(busUserProfile.getChannelNo());
		profile.setOpNo(busUserProfile.getOpNo());
		profile.setOpOrgNo(busUserProfile.getOpOrgNo());

		// The profile is written first, then the system user's display name is set to the new
		// realName, even when the body left realName null.
		busUserProfileService.update(profile);

		SysUserEntity user = userService.queryObject(getUserId());
		user.setDisplayname(profile.getRealName());

		userService.update(user);

		return ResultData.ok();
	}


	/**
	 * 上传微信二维码
	 */
	@RequestMapping("/uploadwx")
	public ResultData uploadwx(@RequestParam("file") MultipartFile file) {

		// An empty upload is rejected before any directory is created.
		if (file.isEmpty()) {
			throw new DDCException("上传文件不能为空");
		}

		try {
			// For example, savePath "/data/up" and user 7 give "/data/up/jpg/7/".
			String path= savePath + "/jpg/" + getUserId() + "/";

			File dir = new File(path);
			// forceMkdir creates any missing parent directories and does nothing when the
			// directory already exists.
			FileUtils.forceMkdir(dir);

			// The file name is fixed, so each new WeChat image replaces the previous one.
			File newFile = new File(path + "wx.jpg");
			file.transferTo(newFile);
		} catch (IOException e) {
			// An IO failure ends the upload; the stored URL below is not updated.
			e.printStackTrace();
			throw new DDCException("上传失败：" + e.getMessage());
		}

		// The stored URL is the file path relative to savePath, for example "/jpg/7/wx.jpg".
		String  wxPayErcodeUrl = "/jpg/" + getUserId() + "/wx.jpg";

		// 更新数据库中的用户信息
		BusUserProfileEntity busUserProfile = (BusUserProfileEntity) info().get("busUserProfile");

		// The profile is taken through info() and so exists before the URL is set.
		busUserProfile.setWxpayErcodeUrl(wxPayErcodeUrl);

		busUserProfileService.update(busUserProfile);

		// The relative URL is returned under image along with the success message.
		return ResultData.ok("上传成功").put("image",wxPayErcodeUrl);
	}

	/**
	 * 上传支付宝二维码
	 */
	@RequestMapping("/uploadalipay")
	public ResultData uploadalipay(@RequestParam("file") MultipartFile file) {

		// Works like uploadwx, except that the file is named alipay.jpg and alipayErcodeUrl is
		// updated.
		if (file.isEmpty()) {
			throw new DDCException("上传文件不能为空");
		}

		try {
			String path= savePath + "/jpg/" + getUserId() + "/";

			File dir = new File(path);
			FileUtils.forceMkdir(dir);

			// The fixed name means each new upload replaces this user's previous Alipay image.
			File newFile = new File(path + "alipay.jpg");
			file.transferTo(newFile);
		} catch (IOException e) {
			e.printStackTrace();
			throw new DDCException("上传失败：" + e.getMessage());
		}

		String alipayErcodeUrl = "/jpg/" + getUserId() + "/alipay.jpg";

		// 更新数据库中的用户信息
		BusUserProfileEntity busUserProfile = (BusUserProfileEntity) info().get("busUserProfile");

		// The URL is stored on the current user's profile, which info() creates if it is missing.
		busUserProfile.setAlipayErcodeUrl(alipayErcodeUrl);

		busUserProfileService.update(busUserProfile);

		return ResultData.ok("上传成功").put("image",alipayErcodeUrl);
	}

	/**
	 * 上传头像
	 */
	@RequestMapping("/uploadhead")
	public ResultData uploadhead(@RequestParam("file") MultipartFile file) {

		// Works like uploadwx, except that the file is named head.jpg and headUrl is updated.
		if (file.isEmpty()) {
			throw new DDCException("上传文件不能为空");
		}

		try {
			String path= savePath + "/jpg/" + getUserId() + "/";

			File dir = new File(path);
			FileUtils.forceMkdir(dir);

			// Each new upload overwrites this user's previous head image.
			File newFile = new File(path + "head.jpg");
			file.transferTo(newFile);
		} catch (IOException e) {
			e.printStackTrace();
			throw new DDCException("上传失败：" + e.getMessage());
		}

		String headUrl = "/jpg/" + getUserId() + "/head.jpg";

		// 更新数据库中的用户信息
		BusUserProfileEntity busUserProfile = (BusUserProfileEntity) info().get("busUserProfile");

		// Only headUrl changes; the profile's other fields are written back as they were read.
		busUserProfile.setHeadUrl(headUrl);

		busUserProfileService.update(busUserProfile);

		return ResultData.ok("上传成功").put("image",headUrl);
	}

	/**
	 * 保存
	 */
	@RequestMapping("/save")
	@RequiresPermissions("bus:bususerprofile:save")
	public ResultData save(@RequestBody BusUserProfileEntity busUserProfile){
		// Saves the profile, then copies its realName to the system user chosen by the body's
		// userId.
		busUserProfileService.save(busUserProfile);

		// The system user must exist for this userId, since the result is used without a null
		// check.
		SysUserEntity user = userService.queryObject(busUserProfile.getUserId());

		user.setDisplayname(busUserProfile.getRealName());

		userService.update(user);
		
        return ResultData.ok();
	}
	
	/**
	 * 修改
	 */
	@RequestMapping("/update")
	@RequiresPermissions("bus:bususerprofile:update")
	public ResultData update(@RequestBody BusUserProfileEntity busUserProfile){
		// As in save, the profile is written first and the system user's display name is then set
		// from realName.
		busUserProfileService.update(busUserProfile);

		SysUserEntity user = userService.queryObject(busUserProfile.getUserId());

		user.setDisplayname(busUserProfile.getRealName());

		userService.update(user);
		
        return ResultData.ok();
	}
	
	/**
	 * 删除
	 */
	@RequestMapping("/delete")
	@RequiresPermissions("bus:bususerprofile:delete")
	public ResultData delete(@RequestBody Long[] userIds){
		// Takes a JSON array of user ids; only the profile rows are removed by this call.
		busUserProfileService.deleteBatch(userIds);
		
        return ResultData.ok();
	}
	
}
