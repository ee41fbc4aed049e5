/*
 * Exposes admin CRUD endpoints for channel records. Each endpoint is guarded by a Shiro permission
 * of the form bus:buschannel:<action> and hands its work straight to BusChannelService. The list
 * endpoint wraps the raw request parameters in Query, runs the page query and the count with that
 * same Query, and returns both through PageUtils. Save and update bind a JSON body to the entity,
 * and delete takes a JSON array of ids.
 */
package com.fenlavik.devicemanagement.modules.bus.controller;

import com.fenlavik.devicemanagement.common.utils.PageUtils;
import com.fenlavik.devicemanagement.common.utils.Query;
import com.fenlavik.devicemanagement.common.utils.ResultData;
import com.fenlavik.devicemanagement.modules.bus.entity.BusChannelEntity;
import com.fenlavik.devicemanagement.modules.bus.service.BusChannelService;

import java.util.List;
import java.util.Map;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 通道信息
 */
@RestController
@RequestMapping("/bus/buschannel")
public class BusChannelController {
    @Autowired
    private BusChannelService busChannelService;

    /**
     * 列表
     */
    @RequestMapping("/list")
    @RequiresPermissions("bus:buschannel:list")
    public ResultData list(@RequestParam Map<String, Object> params){
        // Query is built from the request parameter map. It supplies the limit and page that are
        // passed back to PageUtils.
        Query query = new Query(params);
		List<BusChannelEntity> busChannelList = busChannelService.queryList(query);
		// The count uses the same Query as the row list, so the pager total reflects the same
		// filters.
		int total = busChannelService.queryTotal(query);
		PageUtils pageUtil = new PageUtils(busChannelList, total, query.getLimit(), query.getPage());
		
        return ResultData.ok().put("page", pageUtil);
    }


    /**
     * 信息
     */
    @RequestMapping("/info/{channelId}")
    @RequiresPermissions("bus:buschannel:info")
    public ResultData info(@PathVariable("channelId") Long channelId){
        // The looked-up entity goes into the response under busChannel without a null check.
        BusChannelEntity busChannel = busChannelService.queryObject(channelId);

        return ResultData.ok().put("busChannel", busChannel);
    }

    /**
     * 保存
     */
    @RequestMapping("/save")
    @RequiresPermissions("bus:buschannel:save")
    public ResultData save(@RequestBody BusChannelEntity busChannel){
        // The request body is bound directly to the entity and saved as sent.
        busChannelService.save(busChannel);

        return ResultData.ok();
    }

    /**
     * 修改
     */
    @RequestMapping("/update")
    @RequiresPermissions("bus:buschannel:update")
    public ResultData update(@RequestBody BusChannelEntity busChannel){
        busChannelService.update(busChannel);
        
        return ResultData.ok();
    }

    /**
     * 删除
     */
    @RequestMapping("/delete")
    @RequiresPermissions("bus:buschannel:delete")
    public ResultData delete(@RequestBody Long[] channelIds){
        // All ids in the body are removed in one batch call.
        busChannelService.deleteBatch(channelIds);
        
        return ResultData.ok();
    }

}
