/*
 * Spring calls these three overrides once at startup. The fields are injected before that, and
 * savePath must resolve from the uploadpath property, because the placeholder has no default.
 */
package com.fenlavik.devicemanagement.modules.bus.config;

import com.fenlavik.devicemanagement.modules.api.interceptor.AuthorizationInterceptor;
import com.fenlavik.devicemanagement.modules.api.resolver.LoginUserHandlerMethodArgumentResolver;
import com.fenlavik.devicemanagement.modules.bus.interceptor.AppAuthorizationInterceptor;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;

/**
 * This class registers the app-side and /api token interceptors, the login-user argument resolver
 * and the /jpg/** image folder with Spring MVC.
 */
@Configuration
public class AppWebMvcConfig extends WebMvcConfigurerAdapter {

    /**
     * The two interceptor fields have different types, so injection by type picks one bean for
     * each.
     */
    @Autowired
    private  AppAuthorizationInterceptor authorizationInterceptor;
    @Autowired
    private LoginUserHandlerMethodArgumentResolver loginUserHandlerMethodArgumentResolver;
    @Autowired
    private AuthorizationInterceptor apiAuthorizationInterceptor;
    @Value("${uploadpath}")
    private String savePath;

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        //拦截用户操作
        registry.addInterceptor(authorizationInterceptor).addPathPatterns("/app/**");
        // The two patterns do not overlap, so a request passes through at most one of these
        // interceptors.
        registry.addInterceptor(apiAuthorizationInterceptor).addPathPatterns("/api/**");
    }

    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        // 上传的图片按保存的地址 /jpg/... 访问
        registry.addResourceHandler("/jpg/**").addResourceLocations("file:" + savePath + "/jpg/");
    }


    @Override
    public void addArgumentResolvers(List<HandlerMethodArgumentResolver> argumentResolvers) {
        // The resolver joins the custom list, which Spring consults after its built-in resolvers,
        // for handlers under any path.
        argumentResolvers.add(loginUserHandlerMethodArgumentResolver);
    }

}
