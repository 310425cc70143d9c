package com.ixtavan.shizi.conf;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import net.rubyeye.xmemcached.MemcachedClient;
import net.rubyeye.xmemcached.XMemcachedClientBuilder;
import net.rubyeye.xmemcached.utils.AddrUtil;

import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.embedded.EmbeddedSolrServer;
import org.apache.solr.core.CoreContainer;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

/**
 * The search server (Solr, in-process) and the memcached client the program talks to.
 */
@Configuration
public class SearchCacheServersConfig {

    /**
     * Solr in-process over the home solr.home: solr.xml, the shared configuration set
     * (configsets/shizi: solrconfig.xml and a schema per kind of document) and each core's
     * core.properties, which names its schema, are copied there from classpath solr/ and loaded. A
     * core that fails to load is left out and only its queries fail.
     */
    @Bean(destroyMethod = "close")
    public SolrClient solrClient(@Value("${solr.home}") String solrHome) throws IOException {
        Path home = Paths.get(solrHome);
        PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
        for (String pattern : new String[] {"solr/solr.xml", "solr/configsets/*/conf/*", "solr/*/core.properties"}) {
            for (Resource resource : resolver.getResources("classpath*:" + pattern)) {
                String url = resource.getURL().toString();
                Path target = home.resolve(url.substring(url.lastIndexOf("/solr/") + "/solr/".length()));
                Files.createDirectories(target.getParent());
                try (InputStream in = resource.getInputStream()) {
                    Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return new EmbeddedSolrServer(CoreContainer.createAndLoad(home), null);
    }

    /**
     * Connects lazily: without a server at memcached.servers the client starts and keeps trying
     * to connect; calls fail until a server answers.
     */
    @Bean(destroyMethod = "shutdown")
    public MemcachedClient memcachedClient(@Value("${memcached.servers}") String servers) throws IOException {
        return new XMemcachedClientBuilder(AddrUtil.getAddresses(servers)).build();
    }
}
