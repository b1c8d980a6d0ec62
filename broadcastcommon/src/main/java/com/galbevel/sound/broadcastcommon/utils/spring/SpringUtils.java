/*
 * Lets code outside the container look up beans through static methods. Spring finds this
 * component, calls postProcessBeanFactory and setApplicationContext on it during startup, and the
 * static fields keep what those calls pass. The lookups read those fields, so before the callbacks
 * run getBean throws NullPointerException, while getActiveProfile returns null.
 */
package com.galbevel.sound.broadcastcommon.utils.spring;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Spring容器工具: 在非Spring管理的对象中获取Bean
 */
@Component
public final class SpringUtils implements BeanFactoryPostProcessor, ApplicationContextAware {

    /** Spring应用上下文的Bean工厂 */
    private static ConfigurableListableBeanFactory beanFactory;

    private static ApplicationContext applicationContext;

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
        // As a BeanFactoryPostProcessor this method runs while the context refreshes, before
        // ordinary singletons are built, so those beans can already use getBean.
        SpringUtils.beanFactory = beanFactory;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        SpringUtils.applicationContext = applicationContext;
    }

    /**
     * 按名称获取Bean
     */
    @SuppressWarnings("unchecked")
    public static <T> T getBean(String name) throws BeansException {
        // The unchecked cast is only resolved where the result is assigned, so a wrong target type
        // fails there with ClassCastException.
        return (T) beanFactory.getBean(name);
    }

    /**
     * 按类型获取Bean
     */
    public static <T> T getBean(Class<T> clz) throws BeansException {
        return beanFactory.getBean(clz);
    }

    /**
     * 当前生效的第一个环境配置(profile), 没有时为null
     */
    public static String getActiveProfile() {
        String[] activeProfiles = applicationContext == null ? null : applicationContext.getEnvironment().getActiveProfiles();
        // When several profiles are active, only the first in the order the Environment reports is
        // returned.
        return activeProfiles != null && activeProfiles.length > 0 ? activeProfiles[0] : null;
    }
}
