/*
 * Checks which database schema a JdbcTemplate query reaches, based on the @DataSource mark of the
 * calling method. MySQL's select database() reports the current schema.
 */
package com.fenlavik.devicemanagement.datasources;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenlavik.devicemanagement.IntegrationTestBase;
import com.fenlavik.devicemanagement.datasources.annotation.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Import;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * A method marked @DataSource(name = SECOND) runs against the second database.
 */
@Import(DataSourceTest.DatabaseNames.class)
class DataSourceTest extends IntegrationTestBase {

    static class DatabaseNames {
        @Autowired
        private JdbcTemplate jdbcTemplate;

        public String unmarked() {
            return jdbcTemplate.queryForObject("select database()", String.class);
        }

        @DataSource(name = DataSourceNames.SECOND)
        public String second() {
            return jdbcTemplate.queryForObject("select database()", String.class);
        }

        @DataSource
        public String emptyName() {
            return jdbcTemplate.queryForObject("select database()", String.class);
        }
    }

    @Autowired
    private DatabaseNames databaseNames;

    @Test
    void markedMethodSeesTheSecondDatabaseAndTheFirstComesBack() {
        assertEquals("device_management_test", databaseNames.unmarked());
        assertEquals("device_management_test_second", databaseNames.second());
        // Calling the unmarked method again after second() shows that the switch lasts only for
        // the marked call.
        assertEquals("device_management_test", databaseNames.unmarked());
        // A @DataSource with no name stays on the first database.
        assertEquals("device_management_test", databaseNames.emptyName());
    }
}
