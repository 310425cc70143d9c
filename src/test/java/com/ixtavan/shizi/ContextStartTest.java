package com.ixtavan.shizi;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.web.context.WebApplicationContext;

/**
 * The program's Spring contexts, root and handlers, start as web.xml starts them, with the beans of all
 * that compiles. Tests of the jobs use the same configuration, so the context is started once.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration(locations = {"classpath:applicationContext.xml", "classpath:spring-mvc.xml"})
public class ContextStartTest {

    @Autowired
    private WebApplicationContext context;

    @Test
    public void contextStartsWithTheProgramsBeans() {
        assertTrue(context.getBeanDefinitionCount() > 20);
        assertTrue(context.containsBean("sessionFactoryProd"));
    }
}
