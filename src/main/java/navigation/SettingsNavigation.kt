package navigation

/**
 * Destinations that the about screen opens through its host.
 */
enum class SettingsNavigation {
    LICENSES,
    TERMS_AND_CONDITION,
    PRIVACY_POLICY
}
