/*
 * Exposes admin CRUD endpoints for combo records, each guarded by a Shiro permission of the form
 * bus:buscombo:<action>. List, info and delete hand their work straight to BusComboService with
 * paging through Query and PageUtils. Save and update differ: they parse the raw JSON body with
 * json-lib and copy each field into a new BusComboEntity. The location arrives as a nested object
 * whose value and text become the location code and name.
 */
package com.fenlavik.devicemanagement.modules.bus.controller;

import com.fenlavik.devicemanagement.common.utils.PageUtils;
import com.fenlavik.devicemanagement.common.utils.Query;
import com.fenlavik.devicemanagement.common.utils.ResultData;
import com.fenlavik.devicemanagement.modules.bus.entity.BusComboEntity;
import com.fenlavik.devicemanagement.modules.bus.service.BusComboService;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 套餐信息
 */
@RestController
@RequestMapping("/bus/buscombo")
public class BusComboController {
    @Autowired
    private BusComboService busComboService;

    /**
     * 列表
     */
    @RequestMapping("/list")
    @RequiresPermissions("bus:buscombo:list")
    public ResultData list(@RequestParam Map<String, Object> params){
        // The same Query drives both the page of rows and the total. Its limit and page are passed
        // back to PageUtils.
        Query query = new Query(params);
		List<BusComboEntity> busComboList = busComboService.queryList(query);
		int total = busComboService.queryTotal(query);
		PageUtils pageUtil = new PageUtils(busComboList, total, query.getLimit(), query.getPage());
		
        return ResultData.ok().put("page", pageUtil);
    }


    /**
     * 信息
     */
    @RequestMapping("/info/{comboId}")
    @RequiresPermissions("bus:buscombo:info")
    public ResultData info(@PathVariable("comboId") Long comboId){
        // The combo is returned under busCombo without a null check.
        BusComboEntity busCombo = busComboService.queryObject(comboId);

        return ResultData.ok().put("busCombo", busCombo);
    }

    /**
     * 保存
     */
    @RequestMapping("/save")
    @RequiresPermissions("bus:buscombo:save")
    public ResultData save(@RequestBody String busCombo){
    	// getString and getJSONObject on a json-lib JSONObject throw JSONException when a key is
    	// absent. So comboNo, name, price, location with value and text, imageUrl and comboInfo
    	// must all be present in the body.
    	JSONObject jsonObject = JSONObject.fromObject(busCombo);
    	BusComboEntity busComboEntity = new BusComboEntity();
    	busComboEntity.setComboNo(jsonObject.getString("comboNo"));
    	busComboEntity.setName(jsonObject.getString("name"));
    	// The price is read as text and parsed into a BigDecimal, so "19.90" keeps scale 2. A
    	// non-numeric price throws NumberFormatException before anything is saved.
    	busComboEntity.setPrice(new BigDecimal(jsonObject.getString("price")));
    	// For a location of {"value":"A01","text":"North"}, the code becomes "A01" and the name
    	// becomes "North".
    	busComboEntity.setLocationCode(jsonObject.getJSONObject("location").getString("value"));
    	busComboEntity.setLocationName(jsonObject.getJSONObject("location").getString("text"));
    	busComboEntity.setImageUrl(jsonObject.getString("imageUrl"));
    	busComboEntity.setComboInfo(jsonObject.getString("comboInfo"));
        busComboService.save(busComboEntity);

        return ResultData.ok();
    }

    /**
     * 修改
     */
    @RequestMapping("/update")
    @RequiresPermissions("bus:buscombo:update")
    public ResultData update(@RequestBody String busCombo){
    	JSONObject jsonObject = JSONObject.fromObject(busCombo);
    	BusComboEntity busComboEntity = new BusComboEntity();
    	// Update builds the entity the same way as save, plus comboId, which picks the row.
    	// getLong fails if comboId is missing or not numeric.
    	busComboEntity.setComboId(jsonObject.getLong("comboId"));
    	busComboEntity.setComboNo(jsonObject.getString("comboNo"));
    	busComboEntity.setName(jsonObject.getString("name"));
    	// Price parsing here follows the same rule as in save.
    	busComboEntity.setPrice(new BigDecimal(jsonObject.getString("price")));
    	busComboEntity.setLocationCode(jsonObject.getJSONObject("location").getString("value"));
    	busComboEntity.setLocationName(jsonObject.getJSONObject("location").getString("text"));
    	busComboEntity.setImageUrl(jsonObject.getString("imageUrl"));
    	busComboEntity.setComboInfo(jsonObject.getString("comboInfo"));
        busComboService.update(busComboEntity);
        
        return ResultData.ok();
    }

    /**
     * 删除
     */
    @RequestMapping("/delete")
    @RequiresPermissions("bus:buscombo:delete")
    public ResultData delete(@RequestBody Long[] comboIds){
        // All ids in the JSON array are removed in one batch call.
        busComboService.deleteBatch(comboIds);
        
        return ResultData.ok();
    }

}
