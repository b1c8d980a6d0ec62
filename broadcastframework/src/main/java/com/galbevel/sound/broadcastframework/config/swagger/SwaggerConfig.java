/*
 * Builds three Swagger 2 documentation groups, each scanning controllers in one base package.
 * Under the production profile, the admin and mstation groups are disabled. In production, the
 * open API group stays enabled only when a dictionary setting equals OPEN_API. Outside production,
 * all three groups are enabled. Every enabled group uses the same header text from apiInfo. Only
 * the open API group adds the four signature headers that SignatureFilter checks, so requests
 * tried from the docs carry them.
 */
package com.galbevel.sound.broadcastframework.config.swagger;

import com.galbevel.sound.broadcastcommon.utils.spring.SpringUtils;
import com.galbevel.sound.broadcastsystem.config.system.DictConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;

import springfox.documentation.builders.ApiInfoBuilder;
import springfox.documentation.builders.ParameterBuilder;
import springfox.documentation.builders.PathSelectors;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.schema.ModelRef;
import springfox.documentation.service.ApiInfo;
import springfox.documentation.service.Parameter;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger2.annotations.EnableSwagger2;

/**
 * swagger2的接口配置
 *
 */
@Configuration
@EnableSwagger2
public class SwaggerConfig {
    /**
     * 后台api分组
     */
    @Bean
    public Docket cmsApi() {
        // The profile is compared by exact string, so any other profile name turns the group on,
        // including a null result.
        if (!Objects.equals(SpringUtils.getActiveProfile(), "production")) {
            return new Docket(DocumentationType.SWAGGER_2)
                    .groupName("CmsAPI")
                    .select()
                    .apis(RequestHandlerSelectors.basePackage("com.galbevel.sound.broadcastadmin"))
                    .paths(PathSelectors.any())
                    .build()
                    .apiInfo(apiInfo());
        } else {
            // A disabled Docket still registers under its group name as a bean but produces no
            // documentation.
            return new Docket(DocumentationType.SWAGGER_2).groupName("CmsAPI").enable(false);
        }
    }

    /**
     * 前台api分组
     */
    @Bean
    public Docket mstationApi() {
        if (!Objects.equals(SpringUtils.getActiveProfile(), "production")) {
            return new Docket(DocumentationType.SWAGGER_2)
                    .groupName("MstationAPI")
                    .select()
                    .apis(RequestHandlerSelectors.basePackage("com.galbevel.sound.broadcastmstation"))
                    .paths(PathSelectors.any())
                    .build()
                    .apiInfo(apiInfo());
        } else {
            return new Docket(DocumentationType.SWAGGER_2).groupName("MstationAPI").enable(false);
        }
    }

    /**
     * 第三方接口
     */
    @DependsOn("dictSource")
    @Bean
    public Docket openApi() {
        // @DependsOn("dictSource") creates the dictionary bean before this method reads
        // DictConfig. The condition reduces to: not production, or production with the setting
        // equal to OPEN_API.
        if (
                (Objects.equals(SpringUtils.getActiveProfile(), "production")&&Objects.equals(DictConfig.getSwaggerOpenApi(),"OPEN_API")) || !Objects.equals(SpringUtils.getActiveProfile(), "production")) {
            // The global parameters are added to every operation in this group only, not to the
            // CmsAPI or MstationAPI groups.
            return new Docket(DocumentationType.SWAGGER_2)
                    .groupName("OpenApi")
                    .select()
                    .apis(RequestHandlerSelectors.basePackage("com.galbevel.sound.openapi"))
                    .paths(PathSelectors.any())
                    .build()
                    .apiInfo(apiInfo())
                    .globalOperationParameters(getParameterList());
        } else {
            return new Docket(DocumentationType.SWAGGER_2).groupName("OpenApi").enable(false);
        }
    }

    /**
     * Shared by all three enabled groups, so changing the title or version here changes every
     * group.
     */
    private ApiInfo apiInfo() {
        return new ApiInfoBuilder()
                //设置文档的标题
                .title("swagger 文档标题")
                // 设置文档的描述
                .description("swagger 文档描述")
                // 设置文档的版本信息
                .version("1.0 swagger 文档版本")
                .build();
    }

    /**
     * 全局参数
     */
    private List<Parameter> getParameterList() {
        // One builder is reused for all four headers, and each chain overwrites the fields set by
        // the previous one. The build() at the end of a chain returns a Parameter that is
        // discarded. The Parameter actually added is made by the separate build() call that
        // follows.
        ParameterBuilder clientIdTicket = new ParameterBuilder();
        List<Parameter> pars = new ArrayList<>();
        // Each header is a required string header with a prefilled default shown in the Swagger
        // UI.
        clientIdTicket.name("appKey").defaultValue(
                "YOUR_APP_KEY")
                .modelRef(new ModelRef("string")).parameterType("header")
                .required(true).build();
        pars.add(clientIdTicket.build());
        clientIdTicket.name("corpId").defaultValue(
                "YOUR_CORP_ID")
                .modelRef(new ModelRef("string")).parameterType("header")
                .required(true).build();
        pars.add(clientIdTicket.build());
        clientIdTicket.name("nonceStr").defaultValue(
                "12121")
                .modelRef(new ModelRef("string")).parameterType("header")
                .required(true).build();
        pars.add(clientIdTicket.build());
        clientIdTicket.name("signature").defaultValue(
                "YOUR_SIGNATURE")
                .modelRef(new ModelRef("string")).parameterType("header")
                .required(true).build();
        pars.add(clientIdTicket.build());


        // The list order is appKey, corpId, nonceStr, then signature.
        return pars;

    }


}
