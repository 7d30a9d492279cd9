package network

/** An error the backend answered with (the cloud calls throw it as CloudException). */
typealias ServerException = cloud.CloudException
